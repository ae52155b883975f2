/*
 * Sends a form-encoded POST of name-value pairs to a configurable URL off the main thread, and
 * reports the response body, or the string "error", to an optional listener. Callers set the URL,
 * context, dialog flag and tag through the setters and then call realizarConexion, which builds an
 * AsyncHttpPost from the current values and starts it. Each call creates a new task and replaces
 * the held reference, so cancelar only reaches the most recent request. Results arrive through
 * descargaTerminada together with the tag, and failures are also described through onError.
 */
package com.dorrovio.sps.utilpush;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class Conexiones {
	// URL de conexion
	private String urlConexion = "http://push.example/apis/api_movil.php";
	/**
	 * The last task started by realizarConexion; cancelar clears it.
	 */
	private AsyncHttpPost procesoConexion = null; 
	private Context contexto = null;
	private boolean dialogoProgreso = false;
	/**
	 * Caller-chosen tag echoed back in descargaTerminada so one listener can tell requests apart;
	 * it is empty by default.
	 */
	private String valorConexion = "";
	
	/**
	 * A concrete class with empty methods, so callers can subclass it and override only the
	 * callbacks they need.
	 */
	public static class ConexionesListener implements ConexionesListenerOrig {
		public void onError(String Error) {
		}
		public void descargaTerminada(String valorConexion, String respuesta) {
		}
	}
	
	private interface ConexionesListenerOrig {
		public void onError(String Error);
		public void descargaTerminada(String valorConexion, String respuesta);
	}
	
	/**
	 * A single listener; every callback site checks it for null, so without one the results are
	 * dropped.
	 */
	private ConexionesListener conexionesListener;
	
	// Seteamos nuestro listener para manejar los metodos de la interfaz
	public void setConexionesListener(ConexionesListener listener) {
		this.conexionesListener = listener;
	}
	
	@SuppressLint("NewApi")
	public void cancelar() {
		// cancel(true) may interrupt the worker, and AsyncTask then calls onCancelled instead of
		// onPostExecute, so descargaTerminada is not delivered for a cancelled request; nulling
		// the field makes a repeated call do nothing.
		if (this.procesoConexion != null) {
			this.procesoConexion.cancel(true);
			this.procesoConexion = null;
		}
	}
	
	public void setContexto(Context conte) {
		this.contexto = conte;
	}
	
	public void setDialogoProgreso(boolean dProgreso) {
		this.dialogoProgreso = dProgreso;
	}
	
	public void setValorConexion(String vConexion) {
		this.valorConexion = vConexion;
	}
	
	public void setUrlConexion(String urlconexionAlt) {
		this.urlConexion = urlconexionAlt;
	}
	
	// Funcion para obtener el resultado de la descarga
	@SuppressLint("NewApi")
	public void realizarConexion(List<NameValuePair> parametros) {	
		try {
			// Utilizamos la clase que extiende de AsyncTask
			procesoConexion = new AsyncHttpPost(parametros, this.urlConexion);
			
			// From HONEYCOMB on, execute() runs tasks one at a time on a single thread, so
			// THREAD_POOL_EXECUTOR is used to let several requests run at once.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				procesoConexion.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    }else{
		    	procesoConexion.execute();
		    }
		}
		catch (Exception e) {
			// A failure before the task starts reports the result "error" first and onError
			// second, the reverse of the order used by the background path.
			if (conexionesListener != null) {
				conexionesListener.descargaTerminada(valorConexion, "error");
				conexionesListener.onError("Error Antes de entrar en el AsyncTask");
			}
		}
	}
	
	// Clase para poder ejecutar el Post en un Asynctask
	@SuppressLint("NewApi")
	private class AsyncHttpPost extends AsyncTask<String, Void, String> {
		private List<NameValuePair> parametros;
		/**
		 * Stays null unless both contexto and dialogoProgreso were set, so every use checks for
		 * null.
		 */
		private ProgressDialog dialog;
		// The tag when the request starts, as the instance's may be set again for the next one
		private final String valorConexion = Conexiones.this.valorConexion;
		/**
		 * The constructor always overwrites this default with the URL passed in.
		 */
		private String urlConexion = "http://push.example/apis/api_movil.php";

	    public AsyncHttpPost(List<NameValuePair> parametros, String urlconexionAlt) {
	        this.parametros = parametros;
	        this.urlConexion = urlconexionAlt;
	        // The dialog is created here, so a dialog exists only if contexto and dialogoProgreso
	        // were set when the request started.
	        if (contexto != null && dialogoProgreso) {
	        	dialog = new ProgressDialog(contexto);
	        	dialog.setCancelable(true);
	        }
	    }

	    @Override
	    protected void onPreExecute() {
	    	if (contexto != null && dialogoProgreso) {
	    		dialog.show();
	    	}
	    }

	    @Override
	    protected String doInBackground(String... params) {
	    	String result;
	    	try {
	    		// A new client is built for each request, and its connection manager is shut down
	    		// once the body has been read.
	    		HttpClient client = this.getNewHttpClient();
	    		HttpPost post = new HttpPost(urlConexion);
	    		post.setEntity(new UrlEncodedFormEntity(parametros, "UTF-8"));
	    		HttpResponse response = client.execute(post);
	    		InputStream in = response.getEntity().getContent(); //Get the data in the entity
	    		// "\\A" matches only at the start of input, so next() returns the whole stream as
	    		// one token; an empty body makes next() throw NoSuchElementException, which the
	    		// last catch turns into "error".
	    		result = new Scanner(in,"UTF-8").useDelimiter("\\A").next();
	    		client.getConnectionManager().shutdown();
	        } catch(UnsupportedEncodingException e) {
	        	// Hubo un error en la conexión al servidor
	    		e.printStackTrace();
	    		// onError is called here on the background thread; onPostExecute later delivers
	    		// "error" through descargaTerminada on the UI thread, so the listener sees onError
	    		// first.
	    		if (conexionesListener != null) {
	    			conexionesListener.onError("AsyncHttpPost --> UnsupportedEncodingException --> IO Error");
	    		}
	    		result = "error";
	    	}catch (ClientProtocolException e) {
	    		// Hubo un error en la conexión al servidor
	    		e.printStackTrace();
	    		if (conexionesListener != null) {
	    			conexionesListener.onError("AsyncHttpPost --> ClientProtocolException --> IO Error" + urlConexion);
	    		}
	    		result = "error";
	        } catch (IOException e) {
	        	// Hubo un error en la conexión al servidor
	    		e.printStackTrace();
	    		if (conexionesListener != null) {
	    			conexionesListener.onError("AsyncHttpPost --> IO Error --> ErrorServer " + urlConexion);
	    		}
	    		result = "error";
	        } catch (Exception e) {
	        	// Hubo un error en la conexión al servidor
	    		e.printStackTrace();
	    		if (conexionesListener != null) {
	    			conexionesListener.onError("AsyncHttpPost --> Exception --> ErrorServer " + urlConexion);
	    		}
	    		result = "error";
	        }
	        
	        return result;
	    }

	    protected void onProgressUpdate(Void... progress) {

	    }

	    /**
	     * Runs on the UI thread; the dialog may already be gone because it is cancelable, hence
	     * the isShowing check before dismissing it.
	     */
	    protected void onPostExecute(String result) {
	    	if (dialog != null) {
	    		if ( dialog.isShowing() ){
	    			dialog.dismiss();
	    		}
	    	}
	    	
	    	if (conexionesListener != null) {
	    		conexionesListener.descargaTerminada(valorConexion, result);
	    	}
	    }
	    
	    // Obtenemos el cliente con las opciones SSL previamente setadas
	    public HttpClient getNewHttpClient() {
	        try {
	            // HTTPS on port 443 uses this factory with the browser-compatible hostname
	            // verifier, while HTTP on port 80 uses a plain socket factory.
	            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	            HttpParams params = new BasicHttpParams();
	            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	            HttpProtocolParams.setContentCharset(params, "UTF-8");
	            
	            // 30000 ms (30 s) serves both as the connect timeout and as the socket read
	            // timeout.
	            int tiempoTimeOut = 30000;
	            
	            HttpConnectionParams.setConnectionTimeout(params, tiempoTimeOut);
	            HttpConnectionParams.setSoTimeout(params, tiempoTimeOut);

	            SchemeRegistry registry = new SchemeRegistry();
	            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	            registry.register(new Scheme("https", sf, 443));

	            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	            return new DefaultHttpClient(ccm, params);
	        } catch (Exception e) {
	            // If any setup step throws, a default client is returned without these timeouts or
	            // this scheme registry.
	            return new DefaultHttpClient();
	        }
	    }
	}
}
