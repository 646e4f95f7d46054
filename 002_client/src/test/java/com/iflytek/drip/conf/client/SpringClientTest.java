/*
 * Builds a Spring context with two beans: a DripConfSpringClient, and a ConfigurationClient named
 * dripConfProperties that is constructed from classpath:dripconf.properties. After refresh, the
 * test reads name twice: once through the static module getter, and once from that bean fetched as
 * Properties. Both reads must give spring.
 */
package com.iflytek.drip.conf.client;

import java.util.Properties;

import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import static org.junit.Assert.assertEquals;

/**
 * Spring: DripConfSpringClient loads classpath:dripconf.properties, ConfigurationClient serves the values as Properties.
 */
public class SpringClientTest {

    @Test
    public void springLoadsTheClientAndGetsItsProperties() {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(DripConfSpringClient.class);
        context.registerBean("dripConfProperties", ConfigurationClient.class, "classpath:dripconf.properties");
        context.refresh();

        assertEquals("spring", DripConfDataGetter.getValue("app.properties", "name"));
        Properties properties = context.getBean("dripConfProperties", Properties.class);
        assertEquals("spring", properties.getProperty("name"));
        context.close();
        DripConfManagement.destory();
        ConfigurationClient.destory();
    }
}
