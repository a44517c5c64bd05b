/*
 * Declares the backend HTTP endpoints for Retrofit: login, vehicle reservation, image upload,
 * evaluations, shifts, loads, delays and crushes. Write calls send form-encoded fields or a
 * multipart part, read calls pass ids in custom headers, and authenticated calls take the
 * Authorization header that ApiClient builds. Factory builds one Retrofit client on first use and
 * returns that same instance afterwards.
 */
package ar.com.lanmerix.quic.webservices;

import ar.com.lanmerix.quic.webservices.reqres.GetEvaluationResponse;
import ar.com.lanmerix.quic.webservices.reqres.GetEvaluationStatusResponse;
import ar.com.lanmerix.quic.webservices.reqres.GetShiftReportCrusherResponse;
import ar.com.lanmerix.quic.webservices.reqres.GetShiftReportGeneralResponse;
import ar.com.lanmerix.quic.webservices.reqres.PostLoginResponse;
import ar.com.lanmerix.quic.webservices.reqres.PostShiftResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface IApi {

	String AUTHORIZATION = "Authorization";
	
	@FormUrlEncoded
	@POST("/auth/login")
	Call<PostLoginResponse> postLogin(@Field("email") String email, @Field("password") String password, @Field("firebase_token") String firebaseToken);
	
	@FormUrlEncoded
	@POST("/reserveVehicle")
	Call<Void> postReserveVehicle(@Header(AUTHORIZATION) String auth, @Field("vehicle") String vehicle);
	
	/**
	 * This path has no leading slash, so Retrofit resolves it against the base URL's path, while
	 * paths that start with / replace that path.
	 */
	@Multipart
	@POST("uploadImage")
	Call<String> postUploadPicture(@Header(AUTHORIZATION) String auth, @Part MultipartBody.Part image);
	
	@FormUrlEncoded
	@POST("/createEvaluation")
	Call<String> postCreateEvaluation(@Header(AUTHORIZATION) String auth, @Field("horometer") String horometer,
								  @Field("vehicle_id") String vehicleId, @Field("answers") String answers);
	
	@FormUrlEncoded
	@PATCH("/changeEvaluationStatus")
	Call<String> patchChangeEvaluationStatus(@Header(AUTHORIZATION) String auth, @Field("evaluationStatus") String evaluationStatusId,
											 @Field("supervisor_comments") String supervisorComments,
											 @Field("maintenance_answers") String maintenanceAnswers, @Field("id") String evaluationId);
	
	/**
	 * This call has no fields, so it is not form-encoded; only the header identifies the caller.
	 */
	@POST("/startShift")
	Call<PostShiftResponse> postStartShift(@Header(AUTHORIZATION) String auth);

	@FormUrlEncoded
	@POST("/createLoad")
	Call<String> postLoads(@Header(AUTHORIZATION) String auth, @Field("loads") String loads);

	@FormUrlEncoded
	@POST("/createDelay")
	Call<String> postDelays(@Header(AUTHORIZATION) String auth, @Field("delays") String delays);

	@FormUrlEncoded
	@POST("/endShift")
	Call<String> endShift(@Header(AUTHORIZATION) String auth, @Field("loads") String loads, @Field("delays") String delays,
					  	  @Field("mileage") String mileage);

	@FormUrlEncoded
	@POST("/createCrushes")
	Call<String> postBulkCrushes(@Header(AUTHORIZATION) String auth, @Field("crushes") String crushes);

	/**
	 * This is also a relative path, like uploadImage, and the id travels in an Evaluation request
	 * header rather than in the path or query.
	 */
	@GET("checkEvaluationStatus")
	Call<GetEvaluationStatusResponse> getEvaluationStatus(@Header(AUTHORIZATION) String auth, @Header("Evaluation") String evaluationId);

	@GET("/getEvaluationDetails")
	Call<GetEvaluationResponse> getEvaluationDetails(@Header(AUTHORIZATION) String auth, @Header("Evaluation") String evaluationId);

	@GET("/getShiftDetails")
	Call<GetShiftReportGeneralResponse> getShiftReportGeneral(@Header(AUTHORIZATION) String auth, @Header("Shift") String shiftId);

	@GET("/getShiftDetails")
	Call<GetShiftReportCrusherResponse> getShiftReportCrusher(@Header(AUTHORIZATION) String auth, @Header("Shift") String shiftId);
	
	class Factory {
		private static IApi apiService;

		public static IApi getInstance() {
			// Built once and cached in apiService, so later calls reuse the same client.
			if (apiService == null) {
				HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
				// Only request lines, so tokens and passwords stay out of the log
				interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
				// A request fails after 10 seconds trying to connect or 20 seconds waiting on a
				// read.
				OkHttpClient client = new OkHttpClient.Builder()
						.addInterceptor(interceptor)
						.readTimeout(20, TimeUnit.SECONDS)
						.connectTimeout(10, TimeUnit.SECONDS)
						.build();
				
				// Lenient parsing accepts JSON that strict Gson would reject, such as unquoted
				// names.
				Gson gson = new GsonBuilder()
						.setLenient()
						.create();
				
				// The quic.api.url setting points the app at another backend, such as the stand-in.
				Retrofit retrofit = new Retrofit.Builder()
						.baseUrl(System.getProperty("quic.api.url", "https://api-host.example/"))
						.client(client)
						.addConverterFactory(ScalarsConverterFactory.create())
						.addConverterFactory(GsonConverterFactory.create(gson))
						.build();

				// Converters are tried in the order added: the scalars converter, registered
				// first, turns Call<String> replies into raw text, and Gson handles the response
				// classes.
				apiService = retrofit.create(IApi.class);
			}
			
			return apiService;
		}
	}
}
