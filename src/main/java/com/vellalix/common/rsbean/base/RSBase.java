package com.vellalix.common.rsbean.base;

/**
 * Base of every API answer: JSON {"success", "desc"}.
 */
public class RSBase {
    public boolean success;
    /** The server's message, may be empty. */
    public String desc;
}
