/*
 * Keeps one Gson, built on first use, that reads and writes only fields marked @Expose, and parses
 * JSON into a plain class or into ObjectResultBean<T> and ListResultBean<T> wrappers. For the
 * wrappers it builds a ParameterizedType at runtime so Gson knows T despite erasure. Malformed
 * JSON is printed and gives null, except in json2BaseBean.
 */
package cn.lantaria.util;

import cn.lantaria.pojo.ListResultBean;
import cn.lantaria.pojo.ObjectResultBean;
import cn.lantaria.pojo.ResultMsg;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GsonUtils {
    private static Gson gson;

    private static Gson buildGson() {
        if (null == gson) {
            GsonBuilder builder = new GsonBuilder();
            // A field without @Expose is neither written nor read, so after parsing it keeps its
            // default value.
            builder.excludeFieldsWithoutExposeAnnotation();
            gson = builder.create();
        }
        return gson;
    }

    public static String buildJson(Object obj) {
        return buildGson().toJson(obj);
    }
    public static <T> T json2Result(String json, Class<T> clazz) {
        T t = null;
        try {
            t = buildGson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> ObjectResultBean<T> json2Object(String json, Class<T> clazz) {
        ObjectResultBean<T> t = null;
        try {
            // Example: clazz User gives the type ObjectResultBean<User>, so Gson reads the
            // wrapper's T-typed fields as User instead of as maps.
            Type temp = type(ObjectResultBean.class,clazz);
            t = buildGson().fromJson(json, temp);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static ResultMsg json2BaseBean(String json) {
        // There is no catch here, so a JsonSyntaxException reaches the caller.
        return buildGson().fromJson(json, ResultMsg.class);
    }

    public static <T> ListResultBean<T> json2List(String json, Class<T> clazz) {
        ListResultBean<T> t = null;
        try {
            Type temp = type(ListResultBean.class,clazz);
            t = buildGson().fromJson(json, temp);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 申明类参数化类型
     *
     * @param raw 参数化类型
     * @param args 参数
     * @return 类参数化类型
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }
}
