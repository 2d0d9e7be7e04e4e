/*
 * Picks the parser for a result type. String, JSONObject and JSONArray are exact-match keys in a
 * static map that is filled once. Any other type is resolved through an ApiParserBinding
 * annotation, looked up on the type itself or, for a parameterized type, on its type arguments.
 * Each annotation lookup creates a new parser instance, and these are not cached.
 */
package com.melmerio.assessment.network.parser;

import com.melmerio.assessment.network.base.ApiParserBinding;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParserFactory {

    private static final Logger logger = LoggerFactory.getLogger("http");
    private static final HashMap<Type, IResponseParser> parsers;


    static {
        parsers = new HashMap<Type, IResponseParser>();
        parsers.put(String.class, new StringParser());
        parsers.put(JSONObject.class, new JsonObjectParser());
        parsers.put(JSONArray.class, new JsonArrayParser());
    }

    private ResponseParserFactory() {

    }

    /**
     * Throws when the class has no binding. newInstance also needs the bound parser class to have
     * an accessible no-argument constructor. findParserForType treats both failures alike and
     * moves on to the next candidate.
     */
    private static IResponseParser parserFromAnnotation(Class<?> type)
            throws IllegalAccessException, InstantiationException {
        ApiParserBinding parserBinding = type.getAnnotation(ApiParserBinding.class);
        if (parserBinding == null) {
            throw new IllegalArgumentException("not found @HttpResponseParser from " + type.getName());
        }

        return (IResponseParser) parserBinding.parser().newInstance();
    }

    /**
     * Returns null when the type is neither a map key nor resolvable through an annotation.
     */
    public static IResponseParser getParser(Type type) {
        IResponseParser parser = parsers.get(type);

        return (parser == null) ? findParserForType(type) : parser;
    }

    /**
     * Candidates are tried in order. A plain Class is tried as itself. A parameterized type is not
     * a Class, so only those of its type arguments that are classes are tried; for a
     * List<ResultValue>, only ResultValue is checked, which yields an ApiStringResultParser. The
     * first candidate that succeeds wins.
     */
    private static IResponseParser findParserForType(Type type) {
        IResponseParser parser = null;

        List<Class<?>> types = new ArrayList<Class<?>>();
        if (type instanceof Class) {
            types.add((Class) type);
        }
        if (type instanceof ParameterizedType) {
            Type[] typeArgs = ((ParameterizedType) type).getActualTypeArguments();
            if (typeArgs != null && typeArgs.length > 0) {
                for (int index = 0; index < typeArgs.length; index++) {
                    if (typeArgs[index] instanceof Class)
                        types.add((Class) typeArgs[index]);
                }
            }
        }
        for (int index = 0; index < types.size(); index++) {
            // Exceptions are swallowed here so that one class without a binding does not stop the
            // search.
            try {
                parser = parserFromAnnotation(types.get(index));
                if (parser != null)
                    break;
            } catch (Exception ex) {
            }
        }
        return parser;
    }

}
