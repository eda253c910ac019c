/*
 * Wraps the city lookup in a lazily created shared instance and exposes one read: `getCityBeans`
 * passes its argument to the inherited `queryForList` under the statement id "getCityBeans".
 */
package com.briribex.data.localdata;

import android.content.Context;

import com.briribex.common.dbutil.Dataset;
import com.briribex.data.bean.CityBean;

import java.util.List;

public class AppCityDB extends Dataset {
    private static AppCityDB appCityDB;

    /**
     * Creates the instance on the first call and returns that same object on every later call,
     * whatever context is passed.
     */
    public static AppCityDB getInstance(Context context){
        if(appCityDB == null){
            appCityDB = new AppCityDB(context);
        }
        return appCityDB;
    }

    private Context context;

    public AppCityDB(Context context) {
        this.context = context;
    }

    public List<CityBean> getCityBeans(String param)
    {
        return queryForList("getCityBeans", param);
    }
}
