package splash;

import com.android.volley.toolbox.StringRequest;
import com.talbebex.digitalanglelevelmeter.Splash.Activity.SplashActivity;

/**
 * The first-run registration request that the splash screen sends to its server.
 */
public class ServerRequest extends StringRequest {
    public final SplashActivity activity;

    public ServerRequest(SplashActivity activity, int method, String url, ResponseListener listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }
}
