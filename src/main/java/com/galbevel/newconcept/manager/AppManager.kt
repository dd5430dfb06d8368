/*
 * Keeps a process-wide stack of activities behind a lazily built singleton. The INSTANCE getter
 * creates both the manager and the stack, and because the constructor is private, every add and
 * remove goes through an instance obtained there.
 */
package com.galbevel.newconcept.manager

import androidx.appcompat.app.AppCompatActivity
import java.util.Stack

class AppManager private constructor() {

    /**
     * The most recently added activity; on an empty stack lastElement throws, and the exception is
     * logged and null is returned.
     */
    val topActivity: AppCompatActivity? get() {
        try {
            return activityStack!!.lastElement()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun addActivity(activity: AppCompatActivity) {
        activityStack!!.add(activity)
    }

    fun removeActivity(activity: AppCompatActivity?) {
        if (activity != null) {
            activityStack!!.remove(activity)
        }
    }

    companion object {

        /**
         * Gives Java callers a getInstance() that returns the same object as INSTANCE.
         */
        @JvmName("getInstance") fun instance(): AppManager = INSTANCE
        private var activityStack: Stack<AppCompatActivity>? = null
        private var instance: AppManager? = null

        val INSTANCE: AppManager
            get() {
                if (instance == null) {
                    instance = AppManager()
                }
                if (activityStack == null) {
                    activityStack = Stack()
                }
                return instance as AppManager
            }
    }

}
