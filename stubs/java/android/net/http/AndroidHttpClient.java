/*
 * Stand-in for android.net.http.AndroidHttpClient, part of Android's legacy Apache HTTP library,
 * which android-all 15 and the package registries lack. downloader/BitmapDownloadTask only tests
 * a client against this type and closes it; the clients the app makes are Apache's
 * DefaultHttpClient, so no instance of this type is ever created.
 */
package android.net.http;

import org.apache.http.client.HttpClient;

public abstract class AndroidHttpClient implements HttpClient {

	public abstract void close();
}
