/*
 * Serializable holder that carries an activity Class as an Intent extra; JpushReceiver uses it to
 * hand SplashActivity the SubscribeListActivity class.
 */
package com.zalremex.chejia.receiver.bean;

import java.io.Serializable;

public class ClassHolder implements Serializable{
    private static final long serialVersionUID = 1690137030066564211L;
    private Class activityClass;

    public ClassHolder() {
    }

    public ClassHolder(Class activityClass) {
        this.activityClass = activityClass;
    }

    public Class getActivityClass() {
        return activityClass;
    }
}
