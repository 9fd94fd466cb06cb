/*
 * Carries onCreate's arguments into PermissionAspect's around advice. run ignores its own args and
 * calls ShowImgActivity.onCreateBody with the activity, the Bundle and the join point stored in
 * state, in that order.
 */
package com.synono.smartlifeapp.common.view;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowImgActivityOnCreateClosure extends AroundClosure
{

    public ShowImgActivityOnCreateClosure(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = this.state;
        ShowImgActivity.onCreateBody((ShowImgActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
