/*
 * Turns an annotated interface into a working network client by returning a dynamic proxy whose
 * calls are forwarded to cached MethodProxy objects. Each interface gets one proxy, and each
 * interface method gets one MethodProxy, built by MethodFactory on its first call and reused
 * afterwards. Config holds the global request factory, URL provider, converter factory and handler
 * factories that MethodFactory reads. Handler factories must be registered before a method's first
 * call, since its handlers are bound when its MethodProxy is created.
 */
package cn.garrero.android.net;

import android.util.Log;

import cn.garrero.android.net.core.IConverterFactory;
import cn.garrero.android.net.core.IHandlerFactory;
import cn.garrero.android.net.core.IRequestFactory;
import cn.garrero.android.net.core.IUrlProvider;
import cn.garrero.android.net.core.RequestType;
import cn.garrero.android.net.inner.ConvertFactory;
import cn.garrero.android.net.inner.URLConnectionHttpRequest;
import cn.garrero.android.net.net.AbsHttpRequest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建基本的网络访问工具
 */
public class UCNet {

    /**
     * Turns on the LZW-NET info logging here and in MethodFactory and MethodProxy.
     */
    public static boolean DEBUG = true;

    /**
     * Holds one proxy per interface class.
     */
    private final static Map<Class, Object> sNetServiceCache = new HashMap<>();
    /**
     * Keyed by Method across all services, so each method's annotations are parsed once and its
     * MethodProxy is shared by every caller.
     */
    private final static Map<Method, MethodProxy> sNetServiceMethodCache = new HashMap<>();

    public static final <T> T get(final Class<T> service) {
        // Proxy.newProxyInstance accepts only interfaces, so a class is rejected early.
        if (!service.isInterface()) {
            throw new RuntimeException("Net Service must be interface");
        }

        if (DEBUG) {
            Log.i("LZW-NET", "get service :" + service.getName());
        }

        // This read is unsynchronized. Two racing callers may each build a
        // proxy; the last put wins, and both share the static method cache.
        final Object cache = sNetServiceCache.get(service);
        if (cache != null) return (T) cache;

        Object o = Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // toString and hashCode run on this handler, not on a MethodProxy; equals compares proxies.
                        if (method.getDeclaringClass() == Object.class) {
                            // equals compares proxies by identity.
                            if ("equals".equals(method.getName())) {
                                return proxy == args[0];
                            }
                            return method.invoke(this, args);
                        }

                        if (DEBUG) {
                            Log.i("LZW-NET", "invoke:" + method.getName());
                        }

                        MethodProxy methodProxy;
                        // Lookup and creation share one lock, so concurrent first calls build a
                        // single MethodProxy; the annotation parsing in MethodFactory.create runs
                        // while the lock is held.
                        synchronized (sNetServiceMethodCache) {
                            methodProxy = sNetServiceMethodCache.get(method);
                            if (methodProxy == null) {
                                methodProxy = MethodFactory.create(method);
                                sNetServiceMethodCache.put(method, methodProxy);
                            }
                        }

                        // args is null for a method without parameters and is passed through
                        // unchanged.
                        return methodProxy.invoke(args);
                    }
                });

        // Only the write is locked; a proxy stored here is returned by later get calls.
        synchronized (sNetServiceCache) {
            sNetServiceCache.put(service, o);
        }

        return (T) o;
    }

    /**
     * Global settings: handler factories are read when a method's MethodProxy is built, and the
     * converter factory, request factory and URL provider on every call.
     */
    public static final class Config {
        private static IRequestFactory sRequest;

        private static IUrlProvider sUrlProvider;

        /**
         * Created eagerly, so getConvertFactory never returns null.
         */
        private static ConvertFactory sConvertFactory = new ConvertFactory();

        private static List<IHandlerFactory> sHandlerFactories = new ArrayList<>(0);

        /**
         * Both arguments are forwarded unchanged to the converter factory.
         */
        public static void registerConvertMethod(Enum serialize, Object method) {
            sConvertFactory.registerConverter(serialize, method);
        }

        /**
         * Passing null makes getRequest fall back to the default factory on its next call.
         */
        public static void setRequestFactory(IRequestFactory request) {
            sRequest = request;
        }

        public static void setUrlProvider(IUrlProvider urlProvider) {
            sUrlProvider = urlProvider;
        }

        /**
         * Handlers from these factories are added after the built-in ones, in registration order.
         */
        public static void registerHandlerFactory(IHandlerFactory factory) {
            sHandlerFactories.add(factory);
        }

        public static IConverterFactory getConvertFactory() {
            return sConvertFactory;
        }

        public static IRequestFactory getRequest() {
            // The default factory creates a new URLConnectionHttpRequest for each request.
            if (sRequest == null) {
                sRequest = new IRequestFactory() {
                    @Override
                    public AbsHttpRequest createRequestMethod() {
                        return new URLConnectionHttpRequest();
                    }
                };
            }

            return sRequest;
        }

        public static IUrlProvider getUrlProvider() {
            if (sUrlProvider == null) {
                // The default provider ignores the request type and key and returns the
                // annotation's default URL, which is null for a method without a URL annotation.
                sUrlProvider = new IUrlProvider() {

                    @Override
                    public String getUrl(RequestType requestType, String defaultValue, String actualKey) {
                        return defaultValue;
                    }
                };
            }

            return sUrlProvider;
        }

        /**
         * Returns the live list, not a copy.
         */
        public static List<IHandlerFactory> getHandlerFactory() {
            return sHandlerFactories;
        }
    }
}
