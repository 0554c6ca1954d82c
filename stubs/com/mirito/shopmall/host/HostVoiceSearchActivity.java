/*
 * Stand-in for the mall's voice-search module: a text field stands in for the microphone, and the
 * words go back to the caller under KEY_WORDS.
 */
package com.mirito.shopmall.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class HostVoiceSearchActivity extends Activity {
    public static final String KEY_WORDS = "voice_search_words";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText words = new EditText(this);
        words.setHint("请说出要搜索的商品");
        Button done = new Button(this);
        done.setText("说完了");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(KEY_WORDS, words.getText().toString()));
                finish();
            }
        });
        layout.addView(words);
        layout.addView(done);
        setContentView(layout);
    }
}
