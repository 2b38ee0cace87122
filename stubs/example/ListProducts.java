// Not a stand-in: the README's example of the client library (com.solvivio.common). It signs in
// to the stand-in API of the README's first command and lists its products. It sits here, on the
// build's main class path, because the test class path holds android-all, whose android.os.Build
// retrofit's platform check can't start outside Robolectric.
package example;

import com.solvivio.common.client.ClientConnection;
import com.solvivio.common.client.http.HttpClientFactory;
import com.solvivio.common.client.impl.ClientConnections;
import com.solvivio.common.model.dto.ProductInfo;
import com.solvivio.common.model.dto.ProductListRequestInfo;
import com.solvivio.common.model.dto.SignedInUser;

public class ListProducts {
    public static void main(String[] args) throws Exception {
        String api = args.length > 0 ? args[0] : "http://127.0.0.1:8089/api";
        ClientConnection client = ClientConnections.getLongPoll(api, HttpClientFactory.getNewSSLClient(), "example");
        SignedInUser user = client.login("demo@example.com", "demo1234");
        for (ProductInfo p : client.getProducts(user.getxAuthToken(), new ProductListRequestInfo()).getProducts()) {
            System.out.println(p.getName() + "  $" + p.getPrice());
        }
        client.logout(user.getxAuthToken());
    }
}
