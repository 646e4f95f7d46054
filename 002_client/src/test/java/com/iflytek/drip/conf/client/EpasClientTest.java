package com.iflytek.drip.conf.client;

import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.edu.epas.common.EpasConfigrationFactoryBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The client started from an EPAS config bean, with a map that overrides its settings, the client tag among them.
 */
public class EpasClientTest {

    /**
     * The center is never reached here, so the client must start from the local copy and the
     * override map alone.
     */
    @Test
    public void epasBeanIsMappedToClientSettings() throws Exception {
        CenterFixture fixture = new CenterFixture();
        // This file is the only source of "name", since the overrides below tell the client to
        // ignore the center.
        FileUtils.writeStringToFile(new File(fixture.local, "app.properties"), "name=epas\n", StandardCharsets.UTF_8);
        EpasConfigrationFactoryBean epas = new EpasConfigrationFactoryBean();
        epas.setConfigUrl(CenterFixture.closedAddress());
        epas.setConfigComponent(CenterFixture.APP);
        epas.setConfigEnvironment(CenterFixture.GROUP);
        epas.setConfigGroup(CenterFixture.AREA);
        epas.setConfigEncrypt("close");
        epas.setUtag("edu:demo:blue");
        Map<String, Object> overrides = new HashMap<>();
        overrides.put("dripconf.data.local.path", fixture.local.getPath());
        overrides.put("dripconf.data.local.bak", new File(fixture.dir, "bak").getPath());
        overrides.put("dripconf.ignore.center", "true");
        overrides.put("dripconf.client.tag", "green");
        // The asserts show that an override wins over the bean: the tag reads "green", not the
        // bean's utag.
        new ConfigurationClient(epas, overrides, Collections.<ModulesListener>emptyList());

        assertEquals("epas", ConfigurationClient.getValue("app.properties", "name"));
        assertEquals("green", ClientConfig.getConfig().getString("dripconf.client.tag"));
        // The bean's config environment is what ends up as dripconf.app.setgroup.
        assertEquals(CenterFixture.GROUP, ClientConfig.getConfig().getString("dripconf.app.setgroup"));
        // The bean's encrypt setting "close" reads back as "false".
        assertEquals("false", ClientConfig.getConfig().getString("dripconf.enable.encrypt"));
        fixture.zk.close();
    }
}
