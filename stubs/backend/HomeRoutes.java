/*
 * The home's paths in the backend stand-in: the newsletter widget's sign-up
 * (GET /apiv3/newsletter/savemail/?email=ADDRESS) stores the address and answers {"stat": "ok"},
 * with "alreadyRegistered": "1" when the address was stored before.
 */
package stubs.backend;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HomeRoutes implements BackendStub.Route {

    private final BackendStub stub;
    private final Set<String> newsletterAddresses = ConcurrentHashMap.newKeySet();

    public HomeRoutes(BackendStub stub) {
        this.stub = stub;
    }

    @Override
    public boolean handle(BackendStub.Request request, OutputStream out) throws IOException {
        if (!request.path.equals("/apiv3/newsletter/savemail/") && !request.path.equals("/apiv3/newsletter/savemail")) {
            return false;
        }
        String email = request.param("email");
        if (email == null || email.trim().isEmpty()) {
            stub.respond(out, 400, "application/json", "{\"stat\": \"error\"}");
            return true;
        }
        boolean added = newsletterAddresses.add(email.trim().toLowerCase(Locale.ROOT));
        stub.respond(out, 200, "application/json", "{\"stat\": \"ok\", \"alreadyRegistered\": \"" + (added ? "0" : "1") + "\"}");
        return true;
    }
}
