// Stand-in for the afinal library's view injection annotation (com.net.tsz.afinal), which no
// package registry serves: only the members the app calls.
package com.net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The id of the view that the field receives. */
    int id();

    /** The name of the activity's public method (View) that a click on the view calls. */
    String click() default "";
}
