// Stand-in for microsoft.aspnet.signalr.client.hubs.HubProxy of the old SignalR Java client,
// which no registry serves.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;

/**
 * Delivers the events of one hub to the public methods of a subscribed handler, matched by name
 * and argument count.
 */
public class HubProxy {
    private final String mHubName;
    private final Logger mLogger;
    private Object mHandler;

    HubProxy(String hubName, Logger logger) {
        mHubName = hubName;
        mLogger = logger;
    }

    public void subscribe(Object handler) {
        mHandler = handler;
    }

    String getHubName() {
        return mHubName;
    }

    /**
     * Calls the handler's public method named methodName that takes args.size() parameters, each
     * argument converted by gson to the parameter's type. Events nobody handles are logged only.
     */
    void invoke(String methodName, JsonArray args, Gson gson) throws IllegalAccessException, InvocationTargetException {
        Object handler = mHandler;
        if (handler != null) {
            for (Method method : handler.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.size()) {
                    Type[] types = method.getGenericParameterTypes();
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = gson.fromJson(args.get(i), types[i]);
                    }
                    // handlers are often anonymous classes, which are not public
                    method.setAccessible(true);
                    method.invoke(handler, values);
                    return;
                }
            }
        }
        mLogger.log("no handler for " + mHubName + "." + methodName, LogLevel.Information);
    }
}
