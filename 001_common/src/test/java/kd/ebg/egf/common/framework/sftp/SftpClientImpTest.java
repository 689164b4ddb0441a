package kd.ebg.egf.common.framework.sftp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import kd.ebg.egf.common.context.EBContext;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SftpClientImpTest {

    private static SshServer server;
    private static Path root;
    private static Path privateKey;

    @BeforeAll
    static void start() throws Exception {
        root = Files.createTempDirectory("sftp-root");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair clientKey = generator.generateKeyPair();
        privateKey = Files.writeString(root.getParent().resolve(root.getFileName() + ".key"),
                "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(clientKey.getPrivate().getEncoded())
                        + "\n-----END PRIVATE KEY-----\n");
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.getParent().resolve(root.getFileName() + ".host")));
        server.setPasswordAuthenticator((user, password, session) -> "bank".equals(user) && "pw-1".equals(password));
        server.setPublickeyAuthenticator((user, key, session) -> "keyed".equals(user) && KeyUtils.compareKeys(key, clientKey.getPublic()));
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();
        EBContext.setContext(EBContext.builder().customID("tenant-1").build());
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void passwordLoginPutsListsGetsAndDeletes() throws Exception {
        SftpClientImp sftp = new SftpClientImp("127.0.0.1", server.getPort(), "bank", "pw-1", 30);
        sftp.open();
        sftp.mkdirIfDirNotExist("receipts");
        sftp.mkdirIfDirNotExist("receipts");
        sftp.cd("receipts");
        sftp.put("r1.txt", new ByteArrayInputStream("receipt one".getBytes(UTF_8)));
        Path local = Files.writeString(Files.createTempFile("r2", ".txt"), "receipt two");
        sftp.put("r2.txt", local.toString());
        String[] names = sftp.ls(".");
        Arrays.sort(names);
        assertArrayEquals(new String[]{"r1.txt", "r2.txt"}, names);
        assertEquals("receipt one", Files.readString(root.resolve("receipts/r1.txt")));
        try (InputStream in = sftp.get("r2.txt")) {
            assertEquals("receipt two", new String(in.readAllBytes(), UTF_8));
        }
        Path copy = local.resolveSibling(local.getFileName() + ".copy");
        sftp.get("r1.txt", copy.toString());
        assertEquals("receipt one", Files.readString(copy));
        sftp.delete("r1.txt");
        assertArrayEquals(new String[]{"r2.txt"}, sftp.lsFile("/receipts"));
        sftp.close();
    }

    @Test
    void privateKeyLogin() throws Exception {
        SftpClientImp sftp = new SftpClientImp("127.0.0.1", server.getPort(), "keyed", null, privateKey.toString(), 30);
        sftp.open();
        sftp.put("k.txt", new ByteArrayInputStream("by key".getBytes(UTF_8)));
        assertEquals("by key", Files.readString(root.resolve("k.txt")));
        sftp.close();

        SftpClientImp wrong = new SftpClientImp("127.0.0.1", server.getPort(), "bank", "wrong", 30);
        assertThrows(com.jcraft.jsch.JSchException.class, wrong::open);
    }
}
