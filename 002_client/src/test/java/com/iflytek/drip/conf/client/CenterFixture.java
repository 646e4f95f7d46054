package com.iflytek.drip.conf.client;

import com.iflytek.drip.conf.center.ConfigCenter;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

import org.apache.commons.io.FileUtils;
import org.apache.curator.test.TestingServer;

/**
 * A real ZooKeeper and the stand-in config center on loopback, with data and local folders in a temporary directory.
 */
class CenterFixture {
    static final String APP = "demo";
    static final String GROUP = "dev";
    static final String AREA = "hf";

    final File dir;
    final File data;
    final File local;
    final TestingServer zk;
    ConfigCenter center;
    private KeyPair keys;

    CenterFixture() throws Exception {
        dir = Files.createTempDirectory("dripconf").toFile();
        data = new File(dir, "center/" + APP + "/" + GROUP + "/" + AREA);
        local = new File(dir, "local");
        zk = new TestingServer();
    }

    ConfigCenter startCenter() throws IOException {
        center = new ConfigCenter(new File(dir, "center"), 0, zk.getConnectString());
        center.start();
        return center;
    }

    void module(String path, String content) throws IOException {
        FileUtils.writeStringToFile(new File(data, path), content, StandardCharsets.UTF_8);
    }

    String localFile(String module) throws IOException {
        File file = new File(local, module);
        return file.exists() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : null;
    }

    Map<String, Object> config() {
        Map<String, Object> conf = new HashMap<>();
        conf.put("dripconf.appname", APP);
        conf.put("dripconf.app.setgroup", GROUP);
        conf.put("dripconf.app.setarea", AREA);
        conf.put("dripconf.center.request.address", center != null ? center.getAddress() : closedAddress());
        conf.put("dripconf.center.request.retry.times", "1");
        conf.put("dripconf.center.request.retry.sleep", "0");
        conf.put("dripconf.data.local.path", local.getPath());
        conf.put("dripconf.data.local.bak", new File(dir, "bak").getPath());
        return conf;
    }

    File keyFile() {
        return new File(dir, "private.key");
    }

    /** the Base64 RSA ciphertext of the value, for the private key in keyFile() */
    String encrypt(String value) throws Exception {
        if (keys == null) {
            keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            FileUtils.writeStringToFile(keyFile(), "-----BEGIN PRIVATE KEY-----\n"
                    + Base64.getMimeEncoder().encodeToString(keys.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n",
                    StandardCharsets.UTF_8);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPublic());
        return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    static String closedAddress() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(50);
        }
    }
}
