/*
 * Chooses the IResponseParser for a callback's result type. Exact String, JSONObject and JSONArray
 * types map to shared parsers registered in a static table. Any other type is resolved through the
 * @HttpResponseParser annotation on the type itself or on its class type arguments, creating a
 * fresh parser each time. A null result means no parser is known, and HttpRequestSender treats
 * that as a request failure.
 */
package com.melmerio.assessment.base.network.parser;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求返回的数据解析
 */
public class ResponseParserFactory {
    private static final Logger2 logger = LoggerFactory.getLoggerForName("http");

    /**
     * Keys are compared as whole Type objects, so List<String> does not match the String entry and
     * goes through the annotation search instead.
     */
    private static final HashMap<Type,IResponseParser> parsers = new HashMap<Type,IResponseParser>();

    static{

        // call back 泛型为String，不经过解析返回
        parsers.put(String.class, new StringParser());

        // call back 泛型为JSONObject，直接解析为JSONObject
        parsers.put(JSONObject.class, new JsonObjectParser());

        // call back 泛型为JSONArray，直接解析为JSONArray
        parsers.put(JSONArray.class, new JsonArrayParser());
    }

    private ResponseParserFactory(){}

    public static IResponseParser getParser(Type type){

        IResponseParser parser = parsers.get(type);

        if(parser==null){
            // Annotation results are not stored in the table, so every call for such a type
            // repeats the reflection and builds a new parser instance.
            parser = findParser(type);
        }
        return parser;

    }

    /**
     * 1.Result<XXX> 尝试从class TypeArgument 中注解.<br>
     * 2.如果为class,直接尝试从注解中获取
     */
    private static IResponseParser findParser(Type type){
        IResponseParser parser = null;
        List<Class<?>> classes = new ArrayList<Class<?>>();

        // For ResultValue.class the list holds ResultValue. For SomeWrapper<ResultValue>, which is
        // a ParameterizedType, it holds only ResultValue.
        if(type instanceof Class<?>){
            classes.add((Class<?>)type);
        }

        // For a parameterized type only its arguments are searched, not the raw type. An argument
        // that is not a plain Class (a List<Map<..>> or a wildcard) is skipped.
        if(type instanceof ParameterizedType){
            ParameterizedType p = (ParameterizedType)type;
            Type[] types = p.getActualTypeArguments();
            if(types!=null && types.length>0){
                for(int i = 0,len=types.length;i<len;i++){
                    if(types[i] instanceof Class<?>){
                        classes.add((Class<?>)types[i]);
                    }
                }
            }
        }
        for(int i = 0,len=classes.size();i<len;i++){
            Class<?> clazz = classes.get(i);
            try {
                // Classes are tried in type-argument order, and the first annotated one wins. A
                // class without the annotation, or whose parser cannot be instantiated, throws
                // here and is skipped.
                parser = parserFromAnnotation(clazz);
            } catch (Exception e) {
                continue;
            }
            if(parser!=null){
                break;
            }
        }
        return parser;

    }

    private static IResponseParser parserFromAnnotation(Class<?> clazz) throws Exception {
        IResponseParser parser = null;
        HttpResponseParser httpAnnotation = clazz.getAnnotation(HttpResponseParser.class);
        if(httpAnnotation == null){
            // The exception is only a signal to findParser to move on to the next candidate class.
            throw new IllegalArgumentException("not found @HttpResponseParser from " + clazz.getName());
        }
        Class<? extends IResponseParser> parserClass = httpAnnotation.parser();
        parser = parserClass.newInstance();
        return parser;
    }


}
