/*
 * Converts between JSON and the app's bean classes with Gson. Serialization uses a default Gson,
 * while each parse method builds a Gson that skips fields annotated with NoSerialize, parses into
 * the given type and casts to its own return type. Any exception while parsing or casting is
 * printed and turned into null, so callers must check for null.
 */
package com.prisano.hxk.net;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prisano.hxk.bean.BaseEntity;
import com.prisano.hxk.bean.UploadFileParams;
import com.prisano.hxk.bean.WxPayParams;
import com.prisano.hxk.bean.WxShareParams;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils
{
    /**
     * Uses a plain Gson, so fields marked NoSerialize are still written; the exclusion applies
     * only to the parse methods below.
     */
    public static String toJsonEntity(BaseEntity c)
    {
        Gson gson = new Gson();
        return gson.toJson(c);
    }

    public static String toJsonObject(Object c)
    {
        Gson gson = new Gson();
        return gson.toJson(c);
    }

    /**
     * type must describe a List, such as one from a Gson TypeToken; the unchecked result is
     * whatever Gson builds for that type.
     */
    public static List<?> fromJsonList(String strJson, Type type)
    {
        // A new Gson with the NoSerialize exclusion is built on every call; each parse method
        // below repeats the same setup.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy()
        {
            @Override
            public boolean shouldSkipField(FieldAttributes f)
            {
                //过滤实体类中被@NoSerialize注解了的字段
                return f.getAnnotation(NoSerialize.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz)
            {
                //这里会过滤指定类型的字段，我这里不需要
                return false;
            }
        }).create();
        try
        {
            return gson.fromJson(strJson, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    public static BaseEntity fromJsonEntity(String strJson, Class<?> type)
    {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy()
        {
            @Override
            public boolean shouldSkipField(FieldAttributes f)
            {
                //过滤实体类中被@NoSerialize注解了的字段
                return f.getAnnotation(NoSerialize.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz)
            {
                //这里会过滤指定类型的字段，我这里不需要
                return false;
            }
        }).create();
        try
        {
            // The cast is inside the try, so a type that is not a BaseEntity also yields null
            // instead of a ClassCastException. Example: String.class with the text "\"abc\""
            // parses to the String abc, the cast fails, and null is returned.
            return (BaseEntity) gson.fromJson(strJson, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same parse as fromJsonEntity, but cast to WxPayParams; any other result type gives null.
     */
    public static WxPayParams fromJsonPayParams(String strJson, Class<?> type)
    {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy()
        {
            @Override
            public boolean shouldSkipField(FieldAttributes f)
            {
                //过滤实体类中被@NoSerialize注解了的字段
                return f.getAnnotation(NoSerialize.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz)
            {
                //这里会过滤指定类型的字段，我这里不需要
                return false;
            }
        }).create();
        try
        {
            return (WxPayParams) gson.fromJson(strJson, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same parse, cast to WxShareParams; any other result type gives null.
     */
    public static WxShareParams fromJsonShareParams(String strJson, Class<?> type)
    {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy()
        {
            @Override
            public boolean shouldSkipField(FieldAttributes f)
            {
                //过滤实体类中被@NoSerialize注解了的字段
                return f.getAnnotation(NoSerialize.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz)
            {
                //这里会过滤指定类型的字段，我这里不需要
                return false;
            }
        }).create();
        try
        {
            return (WxShareParams) gson.fromJson(strJson, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same parse, cast to UploadFileParams; any other result type gives null.
     */
    public static UploadFileParams fromJsonUploadParams(String strJson, Class<?> type)
    {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy()
        {
            @Override
            public boolean shouldSkipField(FieldAttributes f)
            {
                //过滤实体类中被@NoSerialize注解了的字段
                return f.getAnnotation(NoSerialize.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz)
            {
                //这里会过滤指定类型的字段，我这里不需要
                return false;
            }
        }).create();
        try
        {
            return (UploadFileParams) gson.fromJson(strJson, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
