/*
 * Keeps the app's settings and cached data in the shared preferences wrapped by
 * PreferencesPersistence, one string per fixed key. Each setter turns its object into JSON with
 * Gson and each getter parses it back; the list setters first wrap their list in a
 * VehiclesContainer. getInstance hands out a single lazily created instance. load must have
 * received the SharedPreferences before any read or write, since until then get returns null and
 * set does nothing. Every set commits at once.
 */
package ar.com.lanmerix.quic.common;

import ar.com.lanmerix.quic.beans.VehiclesContainer;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalsContainer;
import ar.com.lanmerix.quic.beans.materials.MaterialsContainer;
import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.questions.QuestionsContainer;
import ar.com.lanmerix.quic.beans.sectors.SectorsContainer;
import ar.com.lanmerix.quic.beans.sectors.UnloadFrontsContainer;
import ar.com.lanmerix.quic.beans.shifts.ShiftDistance;
import ar.com.lanmerix.quic.beans.shovel.ShovelsContainer;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.beans.voso.VosoBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences extends PreferencesPersistence {

	private static AppPreferences INSTANCE = null;

	/**
	 * Keys under which each value is stored; renaming one leaves data saved under the old key
	 * unread.
	 */
	private static final String KEY_USER = "USER";
	private static final String KEY_CHECKLISTED_VEHICLE = "CHECKLISTED_VEHICLE";
	private static final String KEY_VEHICLES = "VEHICLES";
	private static final String KEY_QUESTIONS = "QUESTIONS";
	private static final String KEY_SECTORS = "SECTORS";
	private static final String KEY_UNLOAD_FRONTS = "UNLOAD_FRONTS";// tajos de
																	// descarga
	private static final String KEY_TRUCKS_SHIFT = "TRUCKS_SHIFT";// volquetes
																	// en turno
	private static final String KEY_CHECKER_EVALS = "CHECKER_EVALS";// TODAS
																	// las
																	// evaluaciones
																	// del
																	// medidor
	private static final String KEY_MATERIALS = "MATERIALS";
	private static final String KEY_SHOVELS = "SHOVELS";
	private static final String KEY_EVALUATION = "EVALUATION";
	private static final String KEY_SHIFT_DISTANCE = "SHIFT_DISTANCE";
	private static final String KEY_VOSO1 = "VOSO1";
	private static final String KEY_VOSO2 = "VOSO2";
	private static final String KEY_LANGUAGE = "LANGUAGE";

	private AppPreferences() {
		super();
	}

	
	/**
	 * Guarda el ID del vehículo que se esta checkeando.
	 */
	public void setChecklistedVehicle(Long vehicleID) {
		// Null is stored as an empty string, which getChecklistedVehicle later fails to parse and
		// so reads back as null; 42 is stored as "42".
		this.set(KEY_CHECKLISTED_VEHICLE,
				vehicleID == null ? "" : String.valueOf(vehicleID));
	}
	public Long getChecklistedVehicle() {
		try {
			String vehicleIdStr = this.get(KEY_CHECKLISTED_VEHICLE);
			// Long.parseLong throws on a missing (null) value, an empty value or non-numeric text,
			// and the catch turns each of these into a null result.
			return Long.parseLong(vehicleIdStr);
		} catch (Exception e) {
		}
		return null;
	}

	public void setLanguage(String language) {
		this.set(KEY_LANGUAGE, language);
	}

	public String getLanguage() {
		try {
			// get returns null when the key was never set, so callers can receive null here.
			return this.get(KEY_LANGUAGE);
		} catch (Exception e) {
			return "es";
		}
	}

	public UserBean getUserBean() {
		Gson gson = new Gson();
		// Gson returns null for a null or empty string, so this is null when no user has been
		// saved.
		return gson.fromJson(this.get(KEY_USER), UserBean.class);
	}

	public void setUserBean(UserBean userBeanParam) {
		Gson gson = new Gson();
		this.set(KEY_USER, gson.toJson(userBeanParam));
	}

	public List<VehicleBean> getVehicles() {
		String json = this.get(KEY_VEHICLES);
		Gson gson = new Gson();
		VehiclesContainer vehiclesContainer = gson.fromJson(json,
				VehiclesContainer.class);
		// Nothing stored parses to null, which becomes an empty list so callers can iterate
		// without a check.
		if (vehiclesContainer == null) {
			return new ArrayList<VehicleBean>();
		}

		return vehiclesContainer.getVehicleBeanList();
	}

	public void setVehicles(List<VehicleBean> vehicles) {
		// A null list is saved as an empty container, so the stored JSON always holds a list for
		// getVehicles.
		if (vehicles == null) {
			vehicles = new ArrayList<VehicleBean>();
		}
		VehiclesContainer vehiclesContainer = new VehiclesContainer();
		vehiclesContainer.setVehicleBeanList(vehicles);
		Gson gson = new Gson();
		String json = gson.toJson(vehiclesContainer);
		this.set(KEY_VEHICLES, json);
	}

	/**
	 * Like the sectors, unload fronts, materials, shovels and evaluation getters, this returns
	 * null when nothing has been stored, unlike getVehicles.
	 */
	public QuestionsContainer getQuestionsContainer() {
		Gson gson = new Gson();
		return gson.fromJson(this.get(KEY_QUESTIONS), QuestionsContainer.class);
	}

	public void setQuestionsContainer(QuestionsContainer questionsContainer) {
		Gson gson = new Gson();
		this.set(KEY_QUESTIONS, gson.toJson(questionsContainer));
	}

	public SectorsContainer getSectorsContainer() {
		Gson gson = new Gson();
		return gson.fromJson(this.get(KEY_SECTORS), SectorsContainer.class);
	}

	public void setSectorsContainer(SectorsContainer sectorsContainer) {
		Gson gson = new Gson();
		this.set(KEY_SECTORS, gson.toJson(sectorsContainer));
	}

	public UnloadFrontsContainer getUnloadFrontsContainer() {
		Gson gson = new Gson();
		return gson.fromJson(this.get(KEY_UNLOAD_FRONTS),
				UnloadFrontsContainer.class);
	}

	public void setUnloadFrontsContainer(
			UnloadFrontsContainer unloadFrontsContainer) {
		Gson gson = new Gson();
		this.set(KEY_UNLOAD_FRONTS, gson.toJson(unloadFrontsContainer));
	}

	public MaterialsContainer getMaterialsContainer() {
		Gson gson = new Gson();
		return gson.fromJson(this.get(KEY_MATERIALS), MaterialsContainer.class);
	}

	public void setMaterialsContainer(MaterialsContainer materialsContainer) {
		Gson gson = new Gson();
		this.set(KEY_MATERIALS, gson.toJson(materialsContainer));
	}

	public ShovelsContainer getShovelsContainer() {
		Gson gson = new Gson();
		return gson.fromJson(this.get(KEY_SHOVELS), ShovelsContainer.class);
	}

	public void setShovelsContainer(ShovelsContainer shovelsContainer) {
		Gson gson = new Gson();
		this.set(KEY_SHOVELS, gson.toJson(shovelsContainer));
	}

	public EvaluationBean getEvaluation() {
		Gson gson = new Gson();
		return gson.fromJson(this.get(KEY_EVALUATION), EvaluationBean.class);
	}

	public void saveEvaluation(EvaluationBean evaluation) {
		Gson gson = new Gson();
		this.set(KEY_EVALUATION, gson.toJson(evaluation));
	}

	public VosoBean getVoso1() {
		// The try makes malformed stored JSON read back as null instead of letting Gson's
		// exception escape.
		try {
			String vosoStr = this.get(KEY_VOSO1);
			return new Gson().fromJson(vosoStr, VosoBean.class);
		} catch (Exception e) {
		}
		return null;
	}

	public void saveVoso1(VosoBean evaluation) {
		// Clearing with null writes an empty string, which Gson parses to null, so getVoso1 then
		// returns null.
		this.set(KEY_VOSO1, evaluation == null ? "" : new Gson()
				.toJson(evaluation));
	}

	public VosoBean getVoso2() {
		try {
			return new Gson().fromJson(this.get(KEY_VOSO2), VosoBean.class);
		} catch (Exception e) {
		}
		return null;
	}

	public void saveVoso2(VosoBean evaluation) {
		// As in saveVoso1, null becomes an empty string, which getVoso2 reads back as null.
		this.set(KEY_VOSO2, evaluation == null ? ""
				: new Gson().toJson(evaluation));
	}

	/**
	 * Mirrors getVehicles under a separate key, so the two lists are stored independently, and an
	 * empty list comes back when nothing is saved.
	 */
	public List<VehicleBean> getTrucksShift() {
		String json = this.get(KEY_TRUCKS_SHIFT);
		Gson gson = new Gson();
		VehiclesContainer vehiclesContainer = gson.fromJson(json,
				VehiclesContainer.class);
		if (vehiclesContainer == null) {
			return new ArrayList<VehicleBean>();
		}

		return vehiclesContainer.getVehicleBeanList();
	}

	public void setTrucksShift(List<VehicleBean> vehicles) {
		if (vehicles == null) {
			vehicles = new ArrayList<VehicleBean>();
		}
		VehiclesContainer vehiclesContainer = new VehiclesContainer();
		vehiclesContainer.setVehicleBeanList(vehicles);
		Gson gson = new Gson();
		String json = gson.toJson(vehiclesContainer);
		this.set(KEY_TRUCKS_SHIFT, json);
	}

	public CheckerEvalsContainer getCheckerEvalsContainer() {
		String json = this.get(KEY_CHECKER_EVALS);
		Gson gson = new Gson();
		CheckerEvalsContainer evals = gson.fromJson(json,
				CheckerEvalsContainer.class);
		// Never returns null: a missing value yields a new CheckerEvalsContainer.
		if (evals == null) {
			return new CheckerEvalsContainer();
		}

		return evals;
	}

	public void setCheckerEvalsContainer(CheckerEvalsContainer evals) {
		// Null is replaced by a new container, so the stored value is always the JSON of an
		// object.
		if (evals == null) {
			evals = new CheckerEvalsContainer();
		}
		Gson gson = new Gson();
		String json = gson.toJson(evals);
		this.set(KEY_CHECKER_EVALS, json);
	}

	public ShiftDistance getShiftDistance() {
		String json = this.get(KEY_SHIFT_DISTANCE);
		Gson gson = new Gson();
		ShiftDistance shiftDistance = gson.fromJson(json,
				ShiftDistance.class);
		// Like the checker evals getter, a missing value gives a new ShiftDistance instead of
		// null.
		if (shiftDistance == null) {
			return new ShiftDistance();
		}

		return shiftDistance;
	}

	public void setShiftDistance(ShiftDistance shiftDistance) {
		if (shiftDistance == null) {
			shiftDistance = new ShiftDistance();
		}
		Gson gson = new Gson();
		String json = gson.toJson(shiftDistance);
		this.set(KEY_SHIFT_DISTANCE, json);
	}

	/**
	 * Devuelve la instancia actual de la clase de preferencias.
	 */
	public static AppPreferences getInstance() {
		// Created on the first call and reused afterwards. Nothing is loaded here, so load must
		// still be called on the instance.
		if (INSTANCE == null) {
			INSTANCE = new AppPreferences();
		}
		return INSTANCE;
	}

}
