/*
 * The app info in the backend stand-in (the v3 user API's https://users.service.example/userapi/v3/front/APP/app/,
 * which LoadAppInfoEffect reads at the app's start): GET answers the app's info held in data/appinfo/APP.json
 * (contact mail, privacy policy and terms of services with their titles, in-app purchase flag), 404 for an app it
 * does not hold. Listed before UserRoutes, which answers the rest of the v3 user API.
 */
package stubs.backend;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppInfoRoutes implements BackendStub.Route {

    private static final Pattern APP_INFO = Pattern.compile("/users\\.service\\.example/userapi/v3/front/([0-9A-Za-z_-]+)/app/?");
    private final BackendStub stub;

    public AppInfoRoutes(BackendStub stub) {
        this.stub = stub;
    }

    @Override
    public boolean handle(BackendStub.Request request, OutputStream out) throws IOException {
        Matcher app = APP_INFO.matcher(request.path);
        if (!app.matches() || !request.method.equals("GET")) {
            return false;
        }
        stub.serveFile(out, new File(stub.dataDir(), "appinfo/" + app.group(1) + ".json"));
        return true;
    }
}
