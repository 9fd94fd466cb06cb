/*
 * Holds the parsed annotation state for one reflected interface method and replays it on every
 * call. setup must run first: it sorts the method and parameter annotations onto the registered
 * handlers, builds a template of request params, and finds the Callback parameter and response
 * type. invoke then copies the template, lets parameter handlers and processors fill it with the
 * call's arguments, picks up the callback, and hands itself to the InvokeObserver, which reads the
 * params, callback and matched handlers through the getters.
 */
package cn.garrero.android.net;

import android.util.Log;

import cn.garrero.android.net.core.IAnnoHandler;
import cn.garrero.android.net.core.IMethodAnnoHandler;
import cn.garrero.android.net.core.IParamAnnoHandler;
import cn.garrero.android.net.core.IParamProcessor;
import cn.garrero.android.net.core.RequestParam;
import cn.garrero.android.net.net.Callback;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodProxy {
    //回调函数参数,在参数中位于的位置
    private int mCallbackIndex = -1;

    //请求完成的回调
    private Callback mCallback;

    //当设置了此项值,方法被调用后,会通过回调传递。
    private InvokeObserver mInvokeListener;

    /**
     * The outer array is indexed by parameter position, matching the args array passed to invoke.
     */
    final Annotation[][] paramsAnnotations;
    final Annotation[] methodAnnotations;

    //方法对应的真实对象
    private Method mRealMethod;

    //接口定义的返回值类型
    private Class mResponseType;

    //方法级注解处理器
    private final Map<Class<? extends Annotation>, IAnnoHandler>
            mMethodAnnoHandlers = new HashMap<>();

    //参数级注解处理器
    private final Map<Class<? extends Annotation>, IAnnoHandler>
            mParamAnnoHandlers = new HashMap<>();

    //注解参数处理对象
    private final Map<Class<? extends Annotation>, IAnnoHandler>
            mParamProcessors = new HashMap<>();

    //已经初始化的参数处理对象
    private final Map<Class<? extends Annotation>, IAnnoHandler>
            mUsingAnnoHandlers = new HashMap<>();

    //请求的参数
    private final Map<String, RequestParam> mRequestParams = new HashMap<>();
    /**
     * mRequestParams is the template built once by setup; this copy is refilled from it at each
     * invoke and receives that call's argument values, so they never reach the template. putAll
     * copies entries only, so the RequestParam objects are shared with the template.
     */
    private final Map<String, RequestParam> mRequestParamsCopy = new HashMap<>();

    MethodProxy(Method method) {
        this.mRealMethod = method;
        //获取方法默认返回值
        mResponseType = this.mRealMethod.getReturnType();
        //获取每个参数的注解
        paramsAnnotations = this.mRealMethod.getParameterAnnotations();
        //获取方法的注解列表
        methodAnnotations = this.mRealMethod.getAnnotations();
    }

    /**
     * The instanceof order decides the single map a handler lands in, and a later handler for the
     * same annotation type in the same map replaces the earlier one.
     */
    public void registerHandler(IAnnoHandler handler) {
        if (handler == null) return;

        if (handler instanceof IMethodAnnoHandler) {
            mMethodAnnoHandlers.put(handler.getAnnotationType(), handler);
        } else if (handler instanceof IParamAnnoHandler) {
            mParamAnnoHandlers.put(handler.getAnnotationType(), handler);
        } else if (handler instanceof IParamProcessor) {
            mParamProcessors.put(handler.getAnnotationType(), handler);
        }
    }

    public void setInvokeListener(InvokeObserver listener) {
        mInvokeListener = listener;
    }

    /**
     * 网络请求在方法执行前需要将注标到方法中的注解信息处理，只需要执行一次，此方法会解析
     * 注解信息，并将解析结果缓存，方便后期重复调用真正执行。
     */
    public void setup() {
        //处理方法注解
        for (Annotation methodAnnotation : this.methodAnnotations) {
            // First pass: method handlers consume the annotation directly and param handlers use
            // it to seed the template; a processor found here is only recorded as in use and is
            // called in the third pass.
            IAnnoHandler handler = findHandler(methodAnnotation);
            if (handler == null)
                continue;

            mUsingAnnoHandlers.put(methodAnnotation.annotationType(), handler);

            if (handler instanceof IMethodAnnoHandler) {
                ((IMethodAnnoHandler) handler).handlerAnnotation(methodAnnotation);
            } else if (handler instanceof IParamAnnoHandler) {
                ((IParamAnnoHandler) handler).preHandler(methodAnnotation, mRequestParams);
            }
        }

        //处理参数注解
        for (int i = paramsAnnotations.length - 1; i >= 0; i--) {
            // Parameters are walked last to first, and a parameter without annotations contributes
            // nothing.
            if (paramsAnnotations[i] == null) {
                continue;
            }
            for (Annotation paramAnnotation : paramsAnnotations[i]) {
                IParamAnnoHandler handler = (IParamAnnoHandler) findHandler(paramAnnotation);
                if (handler == null) {
                    continue;
                }
                mUsingAnnoHandlers.put(paramAnnotation.annotationType(), handler);
                handler.preHandler(paramAnnotation, mRequestParams);
            }
        }

        //处理加密规则注解
        for (Annotation methodAnnotation : this.methodAnnotations) {
            // Processors run only after both earlier passes, so their preHandler sees every
            // template entry created from method and parameter annotations.
            IAnnoHandler handler = findHandler(methodAnnotation);
            if (handler == null)
                continue;

            if (handler instanceof IParamProcessor) {
                ((IParamProcessor) handler).preHandler(methodAnnotation, mRequestParams);
            }
        }

        //获取返回结果的真正类型
        parseResponseType();
    }

    /**
     * Matches the exact runtime class, so a subclass of clazz is not returned; before setup the
     * in-use map is empty and every lookup gives null.
     */
    public <T extends IAnnoHandler> T getHandler(Class<T> clazz) {
        for (IAnnoHandler handler : mUsingAnnoHandlers.values()) {
            if (clazz == handler.getClass()) {
                return (T) handler;
            }
        }
        return null;
    }

    /**
     * Any exception is printed and the call returns null. args is null for a method without
     * parameters; both loops and the callback lookup are then skipped.
     * Synchronized: the params copy and callback are this method's shared state, and one interface
     * method may be called from several threads at once (the sleep mat's minutes upload in parallel).
     */
    public synchronized Object invoke(Object... args) {
        try {
            // The copy is reset from the template first, so values from the previous call do not
            // carry over.
            mRequestParamsCopy.clear();
            mRequestParamsCopy.putAll(mRequestParams);

            // Same last-to-first order as in setup; args[i] is the value passed for parameter i.
            for (int i = paramsAnnotations.length - 1; i >= 0; i--) {
                if (paramsAnnotations[i] == null) {
                    continue;
                }

                for (Annotation paramAnnotation : paramsAnnotations[i]) {
                    IParamAnnoHandler handler = (IParamAnnoHandler) findHandler(paramAnnotation);
                    if (handler == null) {
                        continue;
                    }
                    handler.postHandler(paramAnnotation, args[i], mRequestParamsCopy);
                }
            }

            //处理加密规则注解
            Map<Annotation, IParamProcessor> delayProcess = new HashMap<>();

            // Only mParamProcessors is consulted here. A processor returning false is run once
            // more after all the others, and that second result is ignored; for example with A
            // returning false and B true, the order is A, B, then A again.
            for (Annotation methodAnnotation : this.methodAnnotations) {
                IParamProcessor processor = (IParamProcessor) mParamProcessors.get(methodAnnotation.annotationType());
                if (processor == null) {
                    continue;
                }
                boolean isProcess = processor.postHandler(methodAnnotation, mRequestParamsCopy);
                if (!isProcess) {
                    delayProcess.put(methodAnnotation, processor);
                }
            }

            if (delayProcess.size() > 0) {
                // The deferred processors run in HashMap iteration order, not in annotation order.
                for (Annotation annotation : delayProcess.keySet()) {
                    if (UCNet.DEBUG) {
                        Log.i("LZW-NET", "process delayed annotation:" + annotation);
                    }
                    delayProcess.get(annotation).postHandler(annotation, mRequestParamsCopy);
                }
            }

            // The argument is cast to Callback, so the value at that position must be a Callback
            // or null.
            if (mCallbackIndex >= 0) {
                mCallback = (Callback) args[mCallbackIndex];
            }

            // Without an observer the params are filled but the call returns null.
            if (mInvokeListener != null) {
                return mInvokeListener.onInvoke(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public Class getResponseType() {
        return mResponseType;
    }

    /**
     * Query params are the non-post, non-ignored entries of the per-call copy, using their
     * encrypted values; reading the copy means they reflect the most recent invoke.
     */
    public Map<String, Object> getRequestParams() {
        Map<String, Object> get = new HashMap<>();
        List<RequestParam> paramList = new ArrayList<>(mRequestParamsCopy.values());
        for (RequestParam param : paramList) {
            if (param.isPostParam || param.ignore) {
                continue;
            }
            get.put(param.key, param.getEncryptValue());
        }
        return get;
    }

    /**
     * Same filter with the post flag inverted, also with encrypted values.
     */
    public Map<String, Object> getPostParams() {
        Map<String, Object> post = new HashMap<>();
        List<RequestParam> paramList = new ArrayList<>(mRequestParamsCopy.values());
        for (RequestParam param : paramList) {
            if (!param.isPostParam || param.ignore) {
                continue;
            }
            post.put(param.key, param.getEncryptValue());
        }

        return post;
    }

    /**
     * Unlike the two getters above, this keeps post and query entries together and uses the plain
     * value instead of the encrypted one.
     */
    public Map<String, Object> getAjaxParams() {
        Map<String, Object> json = new HashMap<>();
        List<RequestParam> paramList = new ArrayList<>(mRequestParamsCopy.values());
        for (RequestParam param : paramList) {
            if (param.ignore) {
                continue;
            }
            json.put(param.key, param.getParamValue());
        }
        return json;
    }

    /**
     * The lookup order method, then param, then processor decides which handler wins when one
     * annotation type is registered in more than one map.
     */
    private IAnnoHandler findHandler(Annotation annotation) {
        IAnnoHandler handler;
        handler = mMethodAnnoHandlers.get(annotation.annotationType());
        if (handler != null) {
            return handler;
        }

        handler = mParamAnnoHandlers.get(annotation.annotationType());
        if (handler != null) {
            return handler;
        }

        handler = mParamProcessors.get(annotation.annotationType());
        if (handler != null) {
            return handler;
        }
        return null;
    }

    /**
     * 解析返回值类型，采用倒序方式，在 Android 中，callback 一般作为调用方在传入数据结尾。
     */
    private void parseResponseType() {
        // Only a void method takes its type from a Callback parameter, searched from the last one;
        // for example void load(String id, Callback<List<User>> cb) sets index 1 and resolves to
        // User. A raw Callback gives String, a non-void return type goes straight to
        // getActualType, and a void method without a Callback keeps void.class.
        Type returnType = mRealMethod.getGenericReturnType();
        if (returnType == void.class) {
            Type[] types = mRealMethod.getGenericParameterTypes();
            for (int i = types.length - 1; i >= 0; i--) {
                if (types[i] instanceof ParameterizedType
                        && ((ParameterizedType) types[i]).getRawType() == Callback.class) {
                    returnType = types[i];
                    mCallbackIndex = i;
                    break;
                } else if (types[i] instanceof Class && types[i] == Callback.class) {
                    returnType = String.class;
                    mCallbackIndex = i;
                    break;
                }
            }
        }
        mResponseType = getActualType(returnType);
    }

    /**
     * 获取真实的类型。
     *
     * @param type 类型
     * @return 得到的真实类型。
     */
    private Class getActualType(Type type) {
        // Follows the first type argument recursively until it reaches a Class; a parameterized
        // type without arguments, or any other kind of Type such as a wildcard or type variable,
        // yields null.
        if (type == null) {
            return null;
        } else if (type instanceof Class) {
            return (Class) type;
        } else if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types != null && types.length > 0) {
                return getActualType(types[0]);
            }
        }
        return null;
    }

    /**
     * The proxy passed in exposes the filled params, callback, response type and matched handlers
     * for building the request.
     */
    public interface InvokeObserver {
        Object onInvoke(MethodProxy proxy);
    }
}
