/*
 * Turns app data into calls on the Retrofit IApi service and sends each one asynchronously,
 * handing the reply to the caller's callback. Every call except login sends an Authorization
 * header made of Bearer plus the stored user's token, so a user with a token must be saved before
 * those calls. List payloads are converted to request objects, serialized with Gson and sent as
 * one JSON string form field. The service instance comes from the shared IApi.Factory.
 */
package ar.com.lanmerix.quic.webservices;

import ar.com.lanmerix.quic.beans.BulkCrusherBean;
import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.shifts.DelayBean;
import ar.com.lanmerix.quic.beans.shifts.LoadBean;
import ar.com.lanmerix.quic.beans.shifts.ShiftBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.webservices.reqres.GetEvaluationResponse;
import ar.com.lanmerix.quic.webservices.reqres.GetEvaluationStatusResponse;
import ar.com.lanmerix.quic.webservices.reqres.GetShiftReportCrusherResponse;
import ar.com.lanmerix.quic.webservices.reqres.GetShiftReportGeneralResponse;
import ar.com.lanmerix.quic.webservices.reqres.PostBulksRequest;
import ar.com.lanmerix.quic.webservices.reqres.PostDelaysRequest;
import ar.com.lanmerix.quic.webservices.reqres.PostEvaluationMainteinanceRequest;
import ar.com.lanmerix.quic.webservices.reqres.PostEvaluationRequest;
import ar.com.lanmerix.quic.webservices.reqres.PostLoadsRequest;
import ar.com.lanmerix.quic.webservices.reqres.PostLoginResponse;
import ar.com.lanmerix.quic.webservices.reqres.PostShiftRequest;
import ar.com.lanmerix.quic.webservices.reqres.PostShiftResponse;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;

public class ApiClient {
	
	private static final String TOKEN_PREFIX = "Bearer ";
	
	private IApi apiService;

	public ApiClient() {
		apiService = IApi.Factory.getInstance();
	}
	
	public void postAuthenticate(String email, String password, Callback<PostLoginResponse> callback) {
		// This value is sent when the Firebase lookup throws, so login still goes ahead without a
		// device token.
		String firebase_token = "NO_OBTENIDO";

		try {
			firebase_token = FirebaseInstanceId.getInstance().getToken();
		} catch (Exception e) {
			e.printStackTrace();
		}

		apiService.postLogin(email, password, firebase_token).enqueue(callback);
	}
	
	public void postReserveVehicle(long vehicleId, Callback<Void> callback) {
		apiService.postReserveVehicle(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), String.valueOf(vehicleId)).enqueue(callback);
	}

	public void postUploadPicture(File file, Callback<String> callback) {
		// create RequestBody instance from file
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

		// MultipartBody.Part is used to send also the actual file name
		MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getAbsolutePath(), requestFile);

		apiService.postUploadPicture(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), body).enqueue(callback);
	}

	public void postCreateEvaluation(EvaluationBean evaluationBean, Callback<String> callback) {
		// The answers are sent as a JSON string field, alongside the horometer and vehicle id as
		// text.
		List<PostEvaluationRequest.Answer> answers = new PostEvaluationRequest(evaluationBean).getAnswers();
		String json = new Gson().toJson(answers);

		apiService.postCreateEvaluation(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), String.valueOf(evaluationBean.getHorometer()), String.valueOf(evaluationBean.getVehicleId()), json).enqueue(callback);
	}
	
	public void patchChangeEvaluationMaintenance(long evaluationId, EvaluationBean bean, Callback<String> callback) {
		List<PostEvaluationMainteinanceRequest.Answer> answers = new PostEvaluationMainteinanceRequest(bean).getAnswers();
		String json = new Gson().toJson(answers);

        System.out.println(json);

		// Uses the same endpoint as patchChangeEvaluationStatus: here the status is empty and the
		// comment and maintenance answers are filled, while that method sends a status with empty
		// maintenance answers.
		apiService.patchChangeEvaluationStatus(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), "", bean.getQuestionsContainer().getComment(), json, String.valueOf(evaluationId)).enqueue(callback);
	}

	public void postStartShift(Callback<PostShiftResponse> callback) {
		apiService.postStartShift(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken()).enqueue(callback);
	}

	public void getEvaluationStatus(Long evaluationId, Callback<GetEvaluationStatusResponse> callback) {
		apiService.getEvaluationStatus(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), String.valueOf(evaluationId)).enqueue(callback);
	}

	public void postCreateLoad(List<LoadBean> loads, Callback<String> callback) {
		List<PostLoadsRequest.Load> postLoads = new PostLoadsRequest(loads).getLoads();
		String json = new Gson().toJson(postLoads);

		System.err.println("JSON: " + json);

		apiService.postLoads(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), json).enqueue(callback);
	}

	public void postCreateDelays(List<DelayBean> delays, Callback<String> callback) {
		List<PostDelaysRequest.Delay> postDelays = new PostDelaysRequest(delays).getDelays();
		String json = new Gson().toJson(postDelays);

		System.err.println("JSON: " + json);

		apiService.postDelays(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), json).enqueue(callback);
	}

	public void postEndShift(ShiftBean shift, Callback<String> callback) {
		PostShiftRequest postShift = new PostShiftRequest(shift);

		System.err.println("JSON: " + postShift);

		// Loads and delays are sent as separate JSON fields, and the distance is sent as mileage.
		apiService.endShift(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(),
				new Gson().toJson(postShift.getLoads()),
				new Gson().toJson(postShift.getDelays()),
				String.valueOf(shift.getDistance())).enqueue(callback);
	}

	public void postCreateBulkCrushers(List<BulkCrusherBean> bulkCrushers, Callback<String> callback) {
		List<PostBulksRequest.Bulk> postBulks = new PostBulksRequest(bulkCrushers).getBulks();
		String json = new Gson().toJson(postBulks);

		System.err.println("JSON: " + json);

		apiService.postBulkCrushes(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), json).enqueue(callback);
	}

	public void getEvaluationDetails(long evaluationId, Callback<GetEvaluationResponse> callback) {
		apiService.getEvaluationDetails(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), String.valueOf(evaluationId)).enqueue(callback);
	}

	public void patchChangeEvaluationStatus(boolean approved, String comment, long evaluationId, Callback<String> callback) {
		// approved true sends Approved and false sends Rejected; the maintenance answers are left
		// empty.
		apiService.patchChangeEvaluationStatus(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), (approved) ? "Approved" : "Rejected", comment, "", String.valueOf(evaluationId)).enqueue(callback);
	}

	public void getShiftReportGeneral(long shiftId, Callback<GetShiftReportGeneralResponse> callback) {
		apiService.getShiftReportGeneral(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), String.valueOf(shiftId)).enqueue(callback);
	}

	/**
	 * Both shift reports call the same endpoint with the id in a Shift header; they differ only in
	 * the response class that Gson fills.
	 */
	public void getShiftReportCrusher(long shiftId, Callback<GetShiftReportCrusherResponse> callback) {
		apiService.getShiftReportCrusher(TOKEN_PREFIX + AppPreferences.getInstance().getUserBean().getToken(), String.valueOf(shiftId)).enqueue(callback);
	}
}
