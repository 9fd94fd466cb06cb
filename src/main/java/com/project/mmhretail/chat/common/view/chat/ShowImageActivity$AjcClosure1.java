/*
 * AspectJ around-closure that unpacks the activity, Bundle and JoinPoint saved in its state array
 * and runs ShowImageActivity's real onCreate body through onCreate_aroundBody0.
 */
package com.project.mmhretail.chat.common.view.chat;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowImageActivity$AjcClosure1 extends AroundClosure {
    public ShowImageActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShowImageActivity.onCreate_aroundBody0((ShowImageActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
