/*
 * Runs one HTTP exchange off the main thread and hands the parsed result or the failure to a
 * ResultCallback. executeAsync wraps the input in a Worker, which is an AsyncTask. Its
 * doInBackground calls the subclass's createRequest, sends the request through the shared
 * HttpClient and passes the response to parseResponse. onPostExecute then calls onSuccess or
 * onFailed on the main thread. The returned TaskCanceller lets a caller abort the request later,
 * and the static helpers read bodies as bytes, text or JSON and check status codes for subclasses.
 */
package tr.com.almedor.pushnotificationsdk;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractHttpTask<I, O> {

  /**
   * Raised by subclasses and helpers when building a request or reading a response fails; the
   * Worker passes it, like any other exception, to onFailed.
   */
  static class UnexpectedResponseException extends Exception {

    private static final long serialVersionUID = 1L;

    UnexpectedResponseException() {
      super();
    }

    UnexpectedResponseException(String detailMessage, Throwable throwable) {
      super(detailMessage, throwable);
    }

    UnexpectedResponseException(String detailMessage) {
      super(detailMessage);
    }

    UnexpectedResponseException(Throwable throwable) {
      super(throwable);
    }

  }

  private class Worker extends AsyncTask<Void, Void, O> {
    final I                     input;
    final HttpClient            client;
    final ResultCallback<O>     resultCallback;
    /**
     * These fields are written on the background thread and read in onPostExecute or forceStop on
     * another thread; volatile makes those writes visible there.
     */
    private volatile Exception  exception;
    private volatile HttpUriRequest request;
    /**
     * Becomes true only once client.execute returns, so onFailed can tell a connection failure
     * from a parse failure.
     */
    private volatile boolean connectionCompleted; 

    private Worker(I input, HttpClient client, ResultCallback<O> resultCallback) {
      this.input = input;
      this.client = client;
      this.resultCallback = resultCallback;
    }

    @Override
    protected O doInBackground(Void... params) {
      HttpResponse response = null;
      connectionCompleted = false;
      
      try {
        request = createRequest(input);
        response = client.execute(request);
        connectionCompleted = true;
        return parseResponse(response);
      } catch (Exception e) {
        if (response != null) {
          HttpEntity entity = response.getEntity();
          if (entity != null) {
            try {
              entity.consumeContent();
            } catch (IOException e1) {
            }
          }
        }

        this.exception = e;
      }

      // A null return with exception set routes to onFailed; a null return from a parser without
      // an exception goes to onSuccess(null).
      return null;
    }

    /**
     * cancel(true) interrupts the background thread, and abort() breaks off the HTTP exchange if
     * the request was already built. Once the task is cancelled, AsyncTask skips onPostExecute, so
     * no callback fires.
     */
    void forceStop() {
      cancel(true);

      try {
        if (request != null) {
          request.abort();
        }
      } catch (Exception e) {
      }
    }

    @Override
    protected void onPostExecute(O result) {
      if (exception == null) {
        try {
          if (resultCallback != null) {
            resultCallback.onSuccess(result);
          }
        } catch (Exception e) {
          MyLog.e("An error occurred while processing result", e.toString());
        }
      } else {
        if (resultCallback == null) {
          exception.printStackTrace();
        } else {
          try {
            // The first argument is true when the failure came before a response arrived, for
            // example when createRequest threw or the connection failed, and false when
            // parseResponse threw.
            resultCallback.onFailed(!connectionCompleted, exception);
          } catch (Exception e) {
            MyLog.e("An error occurred but no callback found", e.toString());
          }
        }
      }
    }

  }

  /**
   * Holds the Worker only weakly, so handing one to a caller does not keep a finished task alive;
   * if the Worker has been collected, cancel does nothing.
   */
  static class TaskCanceller {

    private final WeakReference<AbstractHttpTask<?, ?>.Worker> ref;

    private TaskCanceller(AbstractHttpTask<?, ?>.Worker worker) {
      this.ref = new WeakReference<AbstractHttpTask<?, ?>.Worker>(worker);
    }

    void cancel() {
      AbstractHttpTask<?, ?>.Worker task = this.ref.get();
      if (task != null) {
        task.forceStop();
      }
    }

  }

  private HttpClient client;
  private Executor   executor;

  Executor getExecutor() {
    return executor;
  }

  void setExecutor(Executor executor) {
    this.executor = executor;
  }

  HttpClient getClient() {
    return client;
  }

  void setClient(HttpClient client) {
    this.client = client;
  }

  /**
   * Both run on the background thread: createRequest builds the request from the input and
   * parseResponse turns the response into the result, and either may throw to report failure.
   */
  abstract HttpUriRequest createRequest(I input) throws UnexpectedResponseException;

  abstract O parseResponse(HttpResponse httpResponse) throws UnexpectedResponseException;

  /**
   * Creates a default client on first use and reuses it for later calls on this task object. With
   * no executor set, AsyncTask's default execute is used; an executor is honoured only above API
   * 10, because executeOnExecutor needs API 11.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  TaskCanceller executeAsync(I input, ResultCallback<O> resultCallback) {
    if (client == null) {
      client = Utilities.createClient(System.getProperty("http.agent"), false);
    }

    Worker worker = new Worker(input, client, resultCallback);

    if (executor == null) {
      worker.execute();
    } else {
      // executeOnExecutor is only available from API 11 on
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
        worker.executeOnExecutor(executor);
      } else {
        worker.execute();
      }
    }

    return new TaskCanceller(worker);
  }

  /**
   * Returns null when the response has no entity. Otherwise it copies the whole body into memory,
   * and it always drains the entity and closes the buffer, even if writeTo throws.
   */
  protected static byte[] getByteArrayFromResponse(HttpResponse response) throws IOException {
    HttpEntity entity = response.getEntity();

    if (entity == null) {
      return null;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    try {
      entity.writeTo(baos);
      return baos.toByteArray();
    } finally {
      try {
        entity.consumeContent();
      } catch (Exception e) {
      }

      try {
        baos.close();
      } catch (Exception e) {
      }
    }
  }

  protected static String getStringFromResponse(HttpResponse response) throws IOException,
      UnsupportedEncodingException {
    byte[] bytes = getByteArrayFromResponse(response);
    if (bytes == null) {
      return null;
    }

    String contentEncoding = getContentEncodingForResponse(response);
    return new String(bytes, contentEncoding);
  }

  /**
   * Takes the entity's Content-Encoding header as the charset only when Charset.isSupported
   * accepts it. For example, "ISO-8859-1" is used, while "gzip" or a missing header falls back to
   * UTF-8.
   */
  protected static String getContentEncodingForResponse(HttpResponse response) {

    String encoding = "UTF-8";

    if (response != null) {
      HttpEntity entity = response.getEntity();
      if (entity != null) {
        Header encodingHeader = entity.getContentEncoding();
        if (encodingHeader != null) {
          String headerValue = encodingHeader.getValue();
          if (Charset.isSupported(headerValue)) {
            encoding = headerValue;
          }
        }
      }
    }

    return encoding;
  }

  /**
   * Strips a byte order mark via Utilities.removeUTF8BOM before parsing, and maps a body that
   * Utilities.isNullOrEmpty flags to an empty JSONObject instead of a parse error.
   */
  protected static JSONObject getJsonObjectFromResponse(HttpResponse response) throws IOException,
      UnsupportedEncodingException, JSONException {
    
    String responseMessage = getStringFromResponse(response);
    responseMessage = Utilities.removeUTF8BOM(responseMessage);

    if (Utilities.isNullOrEmpty(responseMessage)) {
      return new JSONObject();
    }
    
    if (responseMessage != null) {
      return new JSONObject(responseMessage);
    }

    return null;
  }
  
  /**
   * Works like the object variant but without the byte order mark step; an empty body gives an
   * empty JSONArray.
   */
  protected static JSONArray getJsonArrayFromResponse(HttpResponse response) throws UnsupportedEncodingException, IOException, JSONException{
    
	    String responseMessage = getStringFromResponse(response);
	
	    if (Utilities.isNullOrEmpty(responseMessage)) {
	      return new JSONArray();
	    }
	    
	    if (responseMessage != null) {
	      return new JSONArray(responseMessage);
	    }
	
	    return null;

  }

  /**
   * Returns false for 204 No Content so callers can return a null result, and true for 200 with an
   * entity. Any other status throws, for example 404 gives "Unexpected status code: 404", and so
   * does 200 without an entity.
   */
  protected static boolean checkHttpStatusCode(HttpResponse response) throws UnexpectedResponseException {

    int statusCode = response.getStatusLine().getStatusCode();
    if (statusCode == HttpStatus.SC_NO_CONTENT) {
        return false;
    } else if (statusCode != HttpStatus.SC_OK) {
        throw new UnexpectedResponseException("Unexpected status code: " + statusCode);
    }
    
    HttpEntity entity = response.getEntity();
    if (entity == null) {
      throw new UnexpectedResponseException("Entity is missing");
    }
    
    return true;
  }

}
