/*
 * Stand-in for the component router library (com.zenderix.router): routes of the form
 * "zenderix://<module id>/<service method>?key=value&..." reach the registered service's method;
 * routes of other modules reach the handlers their stand-ins register.
 */
package com.zenderix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;
import com.zenderix.router.uri.ZenderixUri;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZenderixRouter {
    public static final String SCHEME = "zenderix://";

    private static final Map<String, CmptRegisterBase> bundles = new HashMap<>();
    private static final Map<String, Class<?>> services = new HashMap<>();
    private static final Map<String, RouteHandler> handlers = new LinkedHashMap<>();

    /**
     * Answers a route of another module: gets the caller and the decoded query values, hands data
     * to the callback through {@link #deliver} and opens pages through {@link Client#startActivity}.
     */
    public interface RouteHandler {
        void handle(Client client, Map<String, String> params, RouterCallback callback) throws Exception;
    }

    static void registBundle(CmptRegisterBase bundle) {
        bundles.put(bundle.getBundleName(), bundle);
    }

    static String moduleIdOf(Class<?> cls) {
        for (String name : bundles.keySet()) {
            if (cls.getName().startsWith(name + ".")) return name;
        }
        return cls.getPackage().getName();
    }

    /** Binds the stub's service interface (its type argument) to the module id it names. */
    public static void regist(ServiceStub<?> stub) {
        String module = stub.initModule();
        Class<?> service = (Class<?>) ((ParameterizedType) stub.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        CmptRegisterBase bundle = bundles.get(module);
        if (bundle != null && bundle.initService() != service) {
            throw new IllegalStateException("bundle " + module + " serves " + bundle.initService());
        }
        services.put(module, service);
    }

    /** Routes starting with routePrefix (query left out) go to handler. */
    public static void registerHandler(String routePrefix, RouteHandler handler) {
        handlers.put(routePrefix, handler);
    }

    public static void deliver(RouterCallback callback, Object data) {
        if (callback != null) callback.callback(new RouterCallback.Result<>(data));
    }

    /** A registered service; each call runs its route with the "context" argument as the caller. */
    @SuppressWarnings("unchecked")
    public static <T extends RouterService> T getService(Class<T> service) {
        if (!services.containsValue(service)) throw new IllegalStateException(service + " is not registered");
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                Object caller = null;
                Annotation[][] annotations = method.getParameterAnnotations();
                for (int i = 0; i < annotations.length; i++) {
                    RouterParam p = param(annotations[i]);
                    if (p != null && "context".equals(p.value())) caller = args[i];
                }
                return dispatch(method, args == null ? new Object[0] : args, caller);
            }
        });
    }

    public static Client getClient() {
        return new Client(null, null);
    }

    public static Client getClient(Context context) {
        return new Client(context, null);
    }

    public static Client getClient(Fragment fragment) {
        return new Client(null, fragment);
    }

    private static RouterParam param(Annotation[] annotations) {
        for (Annotation a : annotations) {
            if (a instanceof RouterParam) return (RouterParam) a;
        }
        return null;
    }

    /** ACTIVITY: opens the RouterImp activity with the parameters as extras; METHOD: calls its method. */
    static Object dispatch(Method method, Object[] args, Object caller) throws Exception {
        Class<?> imp = method.getAnnotation(RouterImp.class).impClass();
        try {
            if (method.getAnnotation(RouterType.class).value() == RuleType.METHOD) {
                Method target = imp.getDeclaredMethod(method.getName(), method.getParameterTypes());
                target.setAccessible(true);
                Constructor<?> constructor = imp.getDeclaredConstructor();
                constructor.setAccessible(true);
                return target.invoke(constructor.newInstance(), args);
            }
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
        Client client = caller instanceof Fragment ? new Client(null, (Fragment) caller) : new Client((Context) caller, null);
        Intent intent = new Intent(client.requireContext(), imp);
        int requestCode = -1;
        RouterCallback callback = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            RouterParam p = param(annotations[i]);
            if (args[i] instanceof RouterCallback) {
                callback = (RouterCallback) args[i];
            } else if (p == null || "context".equals(p.value())) {
                continue;
            } else if ("requestCode".equals(p.value())) {
                requestCode = (Integer) args[i];
            } else if ("flags".equals(p.value())) {
                intent.addFlags((Integer) args[i]);
            } else {
                putExtra(intent, p.value(), args[i]);
            }
        }
        client.startActivity(intent, requestCode);
        deliver(callback, intent);
        return null;
    }

    private static void putExtra(Intent intent, String key, Object v) {
        if (v instanceof Boolean) intent.putExtra(key, (boolean) (Boolean) v);
        else if (v instanceof Integer) intent.putExtra(key, (int) (Integer) v);
        else if (v instanceof Long) intent.putExtra(key, (long) (Long) v);
        else if (v instanceof Double) intent.putExtra(key, (double) (Double) v);
        else if (v instanceof Float) intent.putExtra(key, (float) (Float) v);
        else if (v instanceof Parcelable) intent.putExtra(key, (Parcelable) v);
        else if (v instanceof Serializable && !(v instanceof String)) intent.putExtra(key, (Serializable) v);
        else intent.putExtra(key, v == null ? null : v.toString());
    }

    /** A route value read as the given type (primitives default to false / 0 when absent). */
    private static Object convert(String value, Class<?> type) {
        boolean absent = value == null || value.isEmpty() || "null".equals(value);
        if (type == boolean.class || type == Boolean.class) return absent ? (type == boolean.class ? false : null) : Boolean.valueOf(value.trim());
        if (type == int.class || type == Integer.class) return absent ? (type == int.class ? 0 : null) : Integer.valueOf(value.trim());
        if (type == long.class || type == Long.class) return absent ? (type == long.class ? 0L : null) : Long.valueOf(value.trim());
        if (type == double.class || type == Double.class) return absent ? (type == double.class ? 0d : null) : Double.valueOf(value.trim());
        if (type == float.class || type == Float.class) return absent ? (type == float.class ? 0f : null) : Float.valueOf(value.trim());
        return value;
    }

    /** Query values by key, URL-decoded; a piece that does not start a "key=" belongs to the value before it. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> raw = new LinkedHashMap<>();
        String last = null;
        for (String piece : query.split("&")) {
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).matches("[A-Za-z_][A-Za-z0-9_.]*")) {
                last = piece.substring(0, eq);
                raw.put(last, piece.substring(eq + 1));
            } else if (last != null) {
                raw.put(last, raw.get(last) + "&" + piece);
            }
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String v = e.getValue();
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception notEncoded) {
                // left as written
            }
            params.put(e.getKey(), v);
        }
        return params;
    }

    /** Navigator for one caller (an Activity/Context, a support Fragment, or none for data routes). */
    public static class Client {
        private final Context context;
        private final Fragment fragment;
        private String route;

        Client(Context context, Fragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        public Client build(String url) {
            route = url;
            return this;
        }

        public Client build(ZenderixUri uri) {
            return build(uri.toString());
        }

        public Context getContext() {
            return fragment != null ? fragment.getActivity() : context;
        }

        public Fragment getFragment() {
            return fragment;
        }

        Context requireContext() {
            Context c = getContext();
            if (c == null) throw new IllegalStateException("route " + route + " needs a Context or Fragment caller");
            return c;
        }

        /** Starts intent from the caller; requestCode >= 0 asks for a result to that caller. */
        public void startActivity(Intent intent, int requestCode) {
            if (fragment != null) {
                if (requestCode >= 0) fragment.startActivityForResult(intent, requestCode);
                else fragment.startActivity(intent);
            } else if (requireContext() instanceof Activity && requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        public void navigate() {
            navigate(null);
        }

        /** Runs the built route; a route no module or handler answers throws IllegalArgumentException. */
        public <T> void navigate(RouterCallback<T> callback) {
            int q = route.indexOf('?');
            String base = q < 0 ? route : route.substring(0, q);
            Map<String, String> params = parseQuery(q < 0 ? "" : route.substring(q + 1));
            try {
                for (Map.Entry<String, RouteHandler> h : handlers.entrySet()) {
                    if (base.startsWith(h.getKey())) {
                        h.getValue().handle(this, params, callback);
                        return;
                    }
                }
                Method method = serviceMethod(base);
                Class<?>[] types = method.getParameterTypes();
                Annotation[][] annotations = method.getParameterAnnotations();
                Object caller = fragment != null ? fragment : context;
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    RouterParam p = param(annotations[i]);
                    if (RouterCallback.class.isAssignableFrom(types[i])) {
                        args[i] = callback;
                    } else if (p != null && "context".equals(p.value())) {
                        args[i] = types[i].isInstance(caller) ? caller : types[i].isInstance(getContext()) ? getContext() : null;
                    } else if (p != null) {
                        args[i] = convert(params.get(p.value()), p.type() != void.class ? p.type() : types[i]);
                    }
                }
                dispatch(method, args, caller);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("route " + route + " failed", e);
            }
        }

        private Method serviceMethod(String base) {
            if (base.startsWith(SCHEME)) {
                String path = base.substring(SCHEME.length());
                int slash = path.lastIndexOf('/');
                Class<?> service = slash < 0 ? null : services.get(path.substring(0, slash));
                if (service != null) {
                    for (Method m : service.getMethods()) {
                        if (m.getName().equals(path.substring(slash + 1))) return m;
                    }
                }
            }
            throw new IllegalArgumentException("no route for " + route);
        }
    }
}
