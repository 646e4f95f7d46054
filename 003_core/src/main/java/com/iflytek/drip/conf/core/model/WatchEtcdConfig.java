/*
 * Declares no fields or methods; WatchConfig only stores an instance passed to its setter.
 */
package com.iflytek.drip.conf.core.model;

public class WatchEtcdConfig {

}
