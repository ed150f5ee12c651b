/*
 * PassSerialManager subclass that getInstance_ builds new on each call. On construction and on
 * rebind it copies the given context into the injected field, then runs the addSerials hook.
 */
package fr.zenberel.modules.skipassjbconcept;

import android.content.Context;

public final class PassSerialManager_
    extends PassSerialManager
{

    private Context context_;

    private PassSerialManager_(Context context) {
        context_ = context;
        init_();
    }

    public static PassSerialManager_ getInstance_(Context context) {
        return new PassSerialManager_(context);
    }

    private void init_() {
        // The context is assigned before addSerials runs, so the hook can already read it.
        context = context_;
        addSerials();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
