/*
 * Starts a center with one properties module, loads the client with no listeners, and registers an
 * update pipeline. It then checks that adding a module listener afterwards throws
 * StartFailureException. A publish that changes only the non-ASCII key must call the pipeline
 * twice: first with the module name, then with the module and the changed key. Because calls is
 * filled from another thread, the test waits for two entries before it compares their order.
 */
package com.iflytek.drip.conf.client;

import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.client.core.event.DripConfUpdatePipeline;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * A published change goes through the update pipeline, which excludes module listeners.
 */
public class UpdatePipelineTest {

    @Test
    public void pipelineGetsTheModuleThenEachChangedKey() throws Exception {
        CenterFixture fixture = new CenterFixture();
        fixture.module("app.properties", "name=one\n颜色=red\n");
        fixture.startCenter();
        DripConfManagement.loadByMap(fixture.config(), null);
        List<String> calls = new CopyOnWriteArrayList<>();
        DripConfManagement.addUpdatePipeline(new DripConfUpdatePipeline() {
            @Override
            public void configurationChanged(String modules) {
                calls.add(modules);
            }

            @Override
            public void configurationChanged(String modules, String key) {
                // Reading the value inside the callback checks that the new value can already be
                // read when the key callback runs.
                calls.add(modules + "/" + key + "=" + DripConfDataGetter.getValue(modules, key));
            }
        });
        try {
            DripConfManagement.addListener(new ModulesListener("app.properties"));
            fail("a listener beside the pipeline");
        } catch (StartFailureException expected) {
        }

        fixture.center.publish(CenterFixture.APP, CenterFixture.GROUP, CenterFixture.AREA,
                Collections.singletonMap("app.properties", "name=one\n颜色=blue\n"));
        CenterFixture.await(() -> calls.size() == 2);
        assertEquals(Arrays.asList("app.properties", "app.properties/颜色=blue"), calls);

        DripConfManagement.destory();
        fixture.center.close();
        fixture.zk.close();
    }
}
