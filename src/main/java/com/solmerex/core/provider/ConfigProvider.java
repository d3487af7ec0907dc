/*
 * String settings stored in SharedPreferences. getInstance returns one provider per application
 * context, and each token selects its own preferences file, named from a fixed prefix plus the
 * token. fetch reads a key, and submit writes it synchronously and reports the outcome.
 */
package com.solmerex.core.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmerex.facade.SubmitCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * @类描述 配置的存取，每个应用一个实例，每个token一个SharedPreferences文件
 */
public class ConfigProvider
{
    private static final Map<Context, ConfigProvider> instances = new HashMap<>();

    private final Context context;

    private ConfigProvider(Context context)
    {
        this.context = context;
    }

    public static synchronized ConfigProvider getInstance(Context context)
    {
        // Keying by the application context lets all callers in one app share a provider, and the
        // map holds no activity.
        Context appContext = context.getApplicationContext();
        ConfigProvider provider = instances.get(appContext);
        if (provider == null)
        {
            provider = new ConfigProvider(appContext);
            instances.put(appContext, provider);
        }
        return provider;
    }

    private SharedPreferences prefs(String token)
    {
        return context.getSharedPreferences("solmerex_config_" + token, Context.MODE_PRIVATE);
    }

    public String fetch(String key, String defaultValue, String token)
    {
        return prefs(token).getString(key, defaultValue);
    }

    public void submit(String key, String value, String token, SubmitCallback callback)
    {
        // commit blocks until written and returns whether it succeeded. The callback then runs on
        // the calling thread.
        boolean success = prefs(token).edit().putString(key, value).commit();
        if (callback != null)
        {
            callback.onSubmit(success);
        }
    }
}
