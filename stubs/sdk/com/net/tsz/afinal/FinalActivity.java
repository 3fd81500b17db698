// Stand-in for the afinal library's FinalActivity (com.net.tsz.afinal), which no package
// registry serves: only the members the app calls.
package com.net.tsz.afinal;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FinalActivity {

    /**
     * Puts each @ViewInject field's view into it and binds its click to the named method. A field
     * that cannot take its view is skipped, as the library does.
     */
    public static void initInjectedView(final Activity activity) {
        for (Field field : activity.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = activity.findViewById(inject.id());
            try {
                field.setAccessible(true);
                field.set(activity, view);
            } catch (Exception e) {
                Log.w("FinalActivity", "cannot inject " + field.getName(), e);
                continue;
            }
            if (view != null && inject.click().length() > 0) {
                bindClick(activity, view, inject.click());
            }
        }
    }

    private static void bindClick(final Activity activity, View view, String methodName) {
        try {
            final Method method = activity.getClass().getMethod(methodName, View.class);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(activity, v);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (NoSuchMethodException e) {
            Log.w("FinalActivity", "no method " + methodName, e);
        }
    }
}
