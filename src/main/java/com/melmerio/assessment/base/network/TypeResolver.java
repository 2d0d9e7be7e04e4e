/*
 * Recovers by reflection the actual type bound to a generic parameter of a superclass or
 * interface, as seen from a given subtype. resolveTypeArgument climbs from the subtype through its
 * generic interfaces and then its generic superclass, recursing until it reaches the requested
 * super type. On the way back, substituteTypeVariables replaces each type variable it meets with
 * the argument supplied one level down. CallbackWrapper uses this to find a callback's result
 * type.
 */
package com.melmerio.assessment.base.network;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Type resolver
 *
 */
public class TypeResolver {

    /**
     * Resolve the super's given type's actual ResultType argument.
     * 
     * @param subType sub type to resolve from
     * @param superType super type to resolve to
     * @param typeIndex the type parameter's order of the generic parameter
     * @return ResultType type
     */
    public static Type resolveTypeArgument(Type subType, Class<?> superType, int typeIndex) {
        TypeVariable<?>[] typeParams = null;
        Type[] typeArgs = null;
        Class<?> subClass = null;

        // A parameterized type supplies its raw class and its actual arguments; a plain Class has
        // neither, so typeArgs and typeParams stay null.
        if (subType instanceof ParameterizedType) {
            ParameterizedType parameterizedSubType = (ParameterizedType) subType;
            subClass = (Class<?>) parameterizedSubType.getRawType();
            typeArgs = parameterizedSubType.getActualTypeArguments();
            typeParams = subClass.getTypeParameters();
        } else { // subType is Class
            subClass = (Class<?>) subType;
        }

        // At the target the requested argument is returned. For CommonCallback<JSONObject> with
        // index 0 that is JSONObject; a raw target gives Object.
        if (superType == subClass) { // super class type
            return typeArgs != null ? typeArgs[typeIndex] : Object.class;
        } else {
            Type[] gInterfaces = subClass.getGenericInterfaces();
            if (gInterfaces != null) {
                for (int i = 0; i < gInterfaces.length; i++) {
                    Type type = gInterfaces[i];
                    if (type instanceof ParameterizedType) {
                        ParameterizedType pType = (ParameterizedType) type;
                        Class<?> interfaceClass = (Class<?>) pType.getRawType();
                        if (superType.isAssignableFrom(interfaceClass)) {
                            // A failing interface branch is swallowed so that the remaining
                            // interfaces and the superclass can still be tried.
                            try {
                                Type resolvedInterface = resolveTypeArgument(type, superType,
                                                                             typeIndex);
                                // The recursive result may be a type variable of this class, such
                                // as T from EmptyCallback<T>, and it is replaced by this level's
                                // argument.
                                return substituteTypeVariables(resolvedInterface, typeParams,
                                                               typeArgs);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            }

            // try super class by recursion
            Class<?> superClass = subClass.getSuperclass();
            if (superClass != null && superType.isAssignableFrom(superClass)) {
                // getGenericSuperclass keeps the superclass's type arguments, which getSuperclass
                // would lose.
                Type resolvedInterface = resolveTypeArgument(subClass.getGenericSuperclass(),
                                                             superType, typeIndex);
                return substituteTypeVariables(resolvedInterface, typeParams, typeArgs);
            }
        }
        // The super type is not reachable from this subtype.
        return null;
    }

    private static Type substituteTypeVariables(Type type, TypeVariable<?>[] typeParams,
                                                Type[] typeArgs) {
        if (type instanceof TypeVariable) {
            String typeName = ((TypeVariable<?>) type).getName();
            // Without arguments at this level (a raw Class), the variable is returned unresolved.
            if (typeArgs != null) {
                for (int i = 0; i < typeParams.length; i++) {
                    if (typeName.equals(typeParams[i].getName())) {
                        return typeArgs[i];
                    }
                }
            }
        } else if (type instanceof GenericArrayType) {
            Type compType = ((GenericArrayType) type).getGenericComponentType();
            // A generic array whose component is a plain class becomes the concrete array class
            // via an empty instance; other generic arrays pass through unchanged.
            if (compType instanceof Class) {
                return Array.newInstance((Class<?>) compType, 0).getClass();
            }
        }

        return type;
    }
}
