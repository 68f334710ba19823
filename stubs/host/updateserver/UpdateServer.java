/*
 * Stands in for the update server (https://updates.example, also downloads.example), out of reach
 * here. On 127.0.0.1:443 with the key store target/update-server.p12 it serves GET
 * /app-update.json, {"signedPayload", "signature"} signed SHA256withRSA with
 * stubs/host/update-signing-key.pem, and the APK bytes at the path of the payload's apkUrl. The app
 * reaches it through the run's settings (jdk.net.hosts.file, javax.net.ssl.trustStore).
 * completeDownload plays the device's download service.
 */
package updateserver;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.robolectric.Shadows;

public final class UpdateServer {
    // The manifest; packageName and sha256 (of apk) are added when it lacks them.
    public JSONObject payload = new JSONObject("{\"latestVersionCode\":2,\"latestVersionName\":\"2.0\",\"minimumVersionCode\":1,"
            + "\"forceUpdate\":false,\"apkUrl\":\"https://updates.example/releases/vortex-2.apk\",\"releaseNotes\":\"Fixes and improvements.\"}");
    public byte[] apk = "VORTEX 2.0 stand-in APK".getBytes(StandardCharsets.UTF_8);
    // The manifest's HTTP status (other than 200: no body), a signature over other text, and
    // spaces after the JSON to play the size limit.
    public int status = 200;
    public boolean badSignature;
    public int padding;
    private final PrivateKey key;
    private HttpsServer server;

    public UpdateServer() throws Exception {
        String pem = Files.readString(Path.of("stubs/host/update-signing-key.pem")).replaceAll("-----[A-Z ]+-----|\\s", "");
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }

    public void start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance(new File("target/update-server.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String manifest() throws Exception {
        JSONObject fields = new JSONObject(payload.toString());
        if (!fields.has("packageName")) fields.put("packageName", "com.valdanix.apk");
        if (!fields.has("sha256")) fields.put("sha256", HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(apk)));
        String text = fields.toString();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update((badSignature ? text + " " : text).getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        return "{\"signedPayload\":" + JSONObject.quote(text) + ",\"signature\":" + JSONObject.quote(signature) + "}" + " ".repeat(padding);
    }

    // Fetches the APK of the app's stored download, marks it successful, serves the bytes at its
    // content URI and broadcasts DOWNLOAD_COMPLETE.
    public static void completeDownload(Activity activity) throws Exception {
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        long id = activity.getSharedPreferences("vortex_update_state", Context.MODE_PRIVATE).getLong("download_id", -1);
        DownloadManager.Request request = Shadows.shadowOf(downloads).getRequest(id);
        byte[] bytes;
        try (InputStream in = new URL(Shadows.shadowOf(request).getUri().toString()).openStream()) {
            bytes = in.readAllBytes();
        }
        Shadows.shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Uri file = downloads.getUriForDownloadedFile(id);
        Shadows.shadowOf(activity.getContentResolver()).registerInputStreamSupplier(file, () -> new ByteArrayInputStream(bytes));
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    private void handle(HttpExchange exchange) {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            boolean isManifest = path.equals("/app-update.json");
            int code = isManifest ? status : path.equals(URI.create(payload.optString("apkUrl")).getPath()) ? 200 : 404;
            byte[] body = code != 200 ? null : isManifest ? manifest().getBytes(StandardCharsets.UTF_8) : apk;
            exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
