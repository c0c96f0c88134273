/*
 * Sends Volley requests for JSON and turns each reply into instances of a caller-given class with
 * Jackson, handing the result or a readable error message to a GetResponseListener. GET addresses
 * come from getAddress, which appends the params map to one fixed endpoint. Every request gets the
 * same retry policy and goes to a queue created per HttpGetData instance, and may show the shared
 * ConnectDialog that each success and error callback dismisses and clears. Volley delivers
 * callbacks on the main thread, so listeners may update the UI.
 */
package com.wh.bdsd.quickscore.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.wh.bdsd.quickscore.util.ConnectDialog;
import com.wh.bdsd.quickscore.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley 网络访问工具类
 *  添加请求访问超时 和 重试的机制
 *  1.RetryPolicy
 *  2.DefaultRetryPolicy
 * 
 */
public class HttpGetData {
	
    /** 回调时的接口 */
	public interface GetResponseListener{
		//回调时的数据
		/** JSONObject直接转成object */
		public void getObject(Object object);
		/** JSONArray直接转成ArrayList */
		public void getArrayList(ArrayList<?> arrayList);
		
		/**
		 * Receives a message from errorVerify on network failure, or a fixed parse-error message
		 * from the array methods.
		 */
		public void getError(String error);
	}
	//获取请求队列
	private RequestQueue mQueue;		
	/**
	 * Used only to show ConnectDialog; the queue is built from it in the constructor.
	 */
	private Context context;
	//设置超时时间 10s
	
	private static final int SOCKET_TIMEOUT = 10000;
	/**
	 * Built once and set on every request: 10 s timeout, one retry and backoff multiplier 1.0, so
	 * Volley raises the retry's timeout to 10000 + 10000 × 1.0 = 20000 ms.
	 */
	private RetryPolicy retryPolicy;
	//初始化操作
	public HttpGetData(Context context){
		// A new RequestQueue per instance, so requests from different HttpGetData objects run in
		// separate queues.
		this.mQueue = Volley.newRequestQueue(context);
		this.context = context;
		retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);//采用volley提供的重试请求策略
	}
	//获取JSONObject数据
	public void getData(final HashMap<String, String> params,final GetResponseListener listener,final Class<?> clazz,boolean showDialog){
    	//如何拼接地址
		JsonObjectRequest jor = new JsonObjectRequest(getAddress(params), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				if (ConnectDialog.dialog != null) {//对话框消失
					ConnectDialog.dialog.dismiss();
					ConnectDialog.dialog = null;
				}
				Object object = null;
				try {
					// Parse failures are only printed; the listener then receives getObject(null),
					// so null means either no usable data or an unparsable reply.
					object = JSONObjectToObject(arg0, clazz);
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e) {//判断错误
					e.printStackTrace();
				}
				listener.getObject(object);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (ConnectDialog.dialog != null) {//对话框消失
					ConnectDialog.dialog.dismiss();
					ConnectDialog.dialog = null;
				}
				listener.getError(errorVerify(arg0));
			}		
		});
		jor.setRetryPolicy(retryPolicy);
		if(showDialog == true){
			//显示对话框
			ConnectDialog.showDialog(context, jor);
		}
		//把数据加入到队列里
		mQueue.add(jor);
	}
	//获取JSONArray数据
	public void getArrayData(final HashMap<String, String> params,final GetResponseListener listener,final Class<?> clazz,boolean showDialog){
		JsonArrayRequest jar = new JsonArrayRequest(getAddress(params), new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray arg0) {
				if (ConnectDialog.dialog != null) {//对话框消失
					ConnectDialog.dialog.dismiss();
					ConnectDialog.dialog = null;
				}
				ArrayList<?> arrayList = null;
				try{
					arrayList = JSONArrayToArrayList(arg0.toString(), arrayList, clazz);
				}catch(JSONException e){
					e.printStackTrace();
					// After a parse error the listener gets getError and then still
					// getArrayList(null), so it must cope with both calls.
					listener.getError("数据解析错误");
				}catch (Exception e) {
					e.printStackTrace();
					listener.getError("数据解析错误");
				}
				listener.getArrayList(arrayList);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (ConnectDialog.dialog != null) {//对话框消失
					ConnectDialog.dialog.dismiss();
					ConnectDialog.dialog = null;
				}
				listener.getError(errorVerify(arg0));
			}
		});
		jar.setRetryPolicy(retryPolicy);
		if(showDialog == true){
			//显示对话框
			ConnectDialog.showDialog(context, jar);
		}
		//把数据加入到队列里
		mQueue.add(jar);
	}
	//获取JSONArray数据
	public JsonArrayRequest getArrayData(final HashMap<String, String> params,final GetResponseListener listener,final Class<?> clazz,JsonRequest jsonRequest){
		//有请求操作的，进行取消
		if (jsonRequest!=null) {
			// Cancelling the request returned by the previous call stops its callbacks, since
			// Volley skips delivery for a cancelled request.
			jsonRequest.cancel();
		}
		
		// This overload never shows a dialog, yet its callbacks still dismiss any dialog another
		// request opened.
		JsonArrayRequest jar = new JsonArrayRequest(getAddress(params), new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray arg0) {
				if (ConnectDialog.dialog != null) {//对话框消失
					ConnectDialog.dialog.dismiss();
					ConnectDialog.dialog = null;
				}
				ArrayList<?> arrayList = null;
				try{
					arrayList = JSONArrayToArrayList(arg0.toString(), arrayList, clazz);
				}catch(JSONException e){
					e.printStackTrace();
					listener.getError("数据解析错误");
				}catch (Exception e) {
					e.printStackTrace();
					listener.getError("数据解析错误");
				}
				listener.getArrayList(arrayList);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (ConnectDialog.dialog != null) {//对话框消失
					ConnectDialog.dialog.dismiss();
					ConnectDialog.dialog = null;
				}
				listener.getError(errorVerify(arg0));
			}
		});
		jar.setRetryPolicy(retryPolicy);
		//把数据加入到队列里
		mQueue.add(jar);
		// Returned so the caller can pass it back as jsonRequest on the next call.
		return jar;
	}

	//POST请求
	 public void postData(String url, final Map<String, String> map, final GetResponseListener listener,final Class<?> clazz) {
		// This overload always shows the dialog. The map travels as the request's JSON body.
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST,url, map != null ? new JSONObject(map) : null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				if (ConnectDialog.dialog != null) {
					ConnectDialog.dialog.dismiss();
					ConnectDialog.dialog = null;
				}
				Object object = null;
				try {
					object = JSONObjectToObject(arg0, clazz);
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e) {//判断错误
					e.printStackTrace();
				}
				listener.getObject(object);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (ConnectDialog.dialog != null) {//对话框消失
					ConnectDialog.dialog.dismiss();
					ConnectDialog.dialog = null;
				}
				listener.getError(errorVerify(arg0));
			}		
		})
		{
			 @Override  
		        protected Map<String, String> getParams() throws AuthFailureError {  
		            return map;  
		        } 
		};
		jor.setRetryPolicy(retryPolicy);
		//显示对话框
		ConnectDialog.showDialog(context, jor);
		//把数据加入到队列里
		mQueue.add(jor);
	 }
	public void postData(final HashMap<String, String> urlParams, final GetResponseListener listener,final Class<?> clazz) {
		// The parameters go into the URL, as for GET, and the JSON body is null.
		postData(getAddress(urlParams), null, listener, clazz);
	}
	
	//JSONObject转成对象
	public static Object JSONObjectToObject(JSONObject object ,Class<?> clazz) throws Exception{	
		// Converts to text so both overloads share one parsing path.
		return JSONObjectToObject(object.toString(), clazz);
	}
	public static Object JSONObjectToObject(String json,Class<?> clazz) throws Exception{
		json = JsonUtil.dealWithFirstChar(json);
		//创建ObjectMapper并映射成对应的实体类
		ObjectMapper mapper = new ObjectMapper();
		// A new ObjectMapper per call; Jackson exceptions propagate to the caller, whose callbacks
		// catch them.
		Object object = mapper.readValue(json, clazz);
		return object;
	}
	//JSONArray转成ArrayList
	public static ArrayList<?> JSONArrayToArrayList(String json,ArrayList<?> arrayList, Class<?> clazz) throws Exception{
		//字段名Class替换成Clazz后再解析
		json = JsonUtil.dealWithFirstChar(JsonUtil.replaceKeyword(json, "Class", "Clazz"));
		ObjectMapper mapper = new ObjectMapper();
		// The arrayList argument is ignored and replaced by the parsed List of clazz; returning it
		// as ArrayList relies on Jackson building an ArrayList for List.class.
		arrayList = mapper.readValue(json, TypeFactory.defaultInstance().constructCollectionType(List.class, clazz));
		return arrayList;
	}
	
	/**
	 * 拼接地址
	 * @param params 请求参数
	 * @return 请求地址
	 */
	public static String getAddress(HashMap<String, String> params){
		StringBuilder stringBuilder = new StringBuilder("http://api.example/ReturnJson.aspx");
		String strAddress;
		
		stringBuilder.append("?params=params");
		// Each entry is appended as &key=value after the fixed params=params pair; HashMap has no
		// order, so parameter order may vary, and a null map throws NullPointerException. Example:
		// {ClassType=5} yields ...ReturnJson.aspx?params=params&ClassType=5.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Only the ClassType key, matched case-sensitively, bypasses JsonUtil.toUnicode.
			if (entry.getKey().equals("ClassType")){
				//此字段直接传值，不做unicode转换
				stringBuilder.append("&"+entry.getKey() + "=" + entry.getValue());
			}else{
				//此处把所有的中文转成unicode值，然后便于传输
				stringBuilder.append("&"+entry.getKey() + "=" + JsonUtil.toUnicode(entry.getValue()));
			}
		}
		strAddress = stringBuilder.toString();
		return strAddress;
	}
	
	
	//验证服务器的异常
	private String errorVerify(VolleyError error){
		String errorMessage = "";
		// NoConnectionError is a subclass of NetworkError in Volley, so it is told apart inside
		// that branch; any other error type falls through to the generic message.
		if(error instanceof AuthFailureError){//检验有错误
			//此处为身份校验失败
			errorMessage = "身份校验失败,请稍后重试";
		}else if(error instanceof ParseError){//解析错误
			errorMessage = "数据解析失败,请稍后重试";
		}else if(error instanceof NetworkError){//网络错误
			if(error instanceof NoConnectionError){
				errorMessage = "建立连接失败,请稍后重试";
			}else
				errorMessage = "网络连接错误，请稍后重试";
		}else if(error instanceof ServerError){//服务器错误
			errorMessage = "服务器异常，请稍后重试";
		}else if(error instanceof TimeoutError){//超时错误
			errorMessage = "网络连接超时，请稍后重试";
		}else
			errorMessage = "网络错误。请稍后重试";
		return errorMessage;
	}
	
	
	
}
