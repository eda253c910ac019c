/*
 * Callback told whether the core service connection has just come up or gone away.
 */
package com.briribex.im;

public interface IServiceBindListener {
    public abstract void onBind(boolean bound);
}
