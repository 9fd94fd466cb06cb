/*
 * Creates the AbsHttpRequest object that carries out one call.
 */
package cn.garrero.android.net.core;

import cn.garrero.android.net.net.AbsHttpRequest;

/**
 * @description 请求的工厂
 */

public interface IRequestFactory {
    AbsHttpRequest createRequestMethod();
}
