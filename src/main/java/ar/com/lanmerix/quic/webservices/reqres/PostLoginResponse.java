/*
 * Holds the parsed JSON body of a login reply and turns its nested records into the app's bean
 * objects. Gson fills the top-level fields and the nested Result through the @SerializedName keys.
 * Each public getter reads from result and calls toBean on every nested record it finds. The list
 * getters build a new list on each call and return an empty one when result or the list is
 * missing, while getUser returns null instead. isSuccessful looks only at the response status
 * string and is independent of result.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.beans.materials.MaterialBean;
import ar.com.lanmerix.quic.beans.questions.EEvalStatus;
import ar.com.lanmerix.quic.beans.questions.EvaluationStatusBean;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.beans.questions.QuestionGroupBean;
import ar.com.lanmerix.quic.beans.sectors.FrontBean;
import ar.com.lanmerix.quic.beans.sectors.SectorBean;
import ar.com.lanmerix.quic.beans.shovel.ShovelBean;
import ar.com.lanmerix.quic.beans.users.EUserType;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.beans.vehicles.EVehicleStatus;
import ar.com.lanmerix.quic.beans.vehicles.EVehicleType;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.support.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PostLoginResponse {

    @SerializedName("message")
    protected String message;
    @SerializedName("response")
    protected String response;
    @SerializedName("result")
    protected Result result;

    /**
     * True only when response equals "success" ignoring case, so "SUCCESS" passes while null or
     * "error" fails; message and result play no part in the decision.
     */
    public boolean isSuccessful() {
        if (response == null) {
            return false;
        }
        if (!response.equalsIgnoreCase("success")) {
            return false;
        }
        return true;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Converts the user record and then merges login-level data from result into the same bean:
     * the session token, the active-shift flag and id, the reserved vehicle and the current shift
     * evaluations. Returns null when result or its user is absent, and builds a fresh bean on
     * every call.
     */
    public UserBean getUser() {
        if (result == null) {
            return null;
        }
        if (result.getUser() == null) {
            return null;
        }
        UserBean userBean = result.getUser().toBean();
        userBean.setToken(result.getToken());
        userBean.setHasActiveShift(result.hasActiveShift);
        // getActiveShiftId yields 0 when the reply carried no shift object, so the bean then gets
        // 0 as its shift id.
        userBean.setActiveShiftId(result.getActiveShiftId());
        // The reserved vehicle is set only when one was sent; otherwise the bean keeps whatever
        // default it has.
        if(result.reservedVehicle != null) {
            userBean.setReservedVehicle(result.reservedVehicle.toBean());
        }
        if (result.getShiftEvaluation() != null) {
            // Evaluations are appended in the order received, each converted through
            // EvaluationStatus.toBean.
            for (EvaluationStatus evaluationStatus : result.getShiftEvaluation()) {
                userBean.addCurrentEvaluation(evaluationStatus.toBean());
            }
        }
        return userBean;
    }

    /**
     * Same pattern as the other list getters: a new list on each call, filled by converting every
     * element, and empty rather than null when result or the source list is missing.
     */
    public List<VehicleBean> getVehicles() {
        List<VehicleBean> vehicleBeanList = new ArrayList<>();
        if (result != null && result.getVehicleList() != null) {
            for (Vehicle vehicle : result.getVehicleList()) {
                vehicleBeanList.add(vehicle.toBean());
            }
        }
        return vehicleBeanList;
    }

    public List<QuestionGroupBean> getQuestionGroups() {
        List<QuestionGroupBean> questionGroupBeanList = new ArrayList<>();
        if (result != null && result.getQuestionGroups() != null) {
            for (QuestionGroup questionGroup : result.getQuestionGroups()) {
                questionGroupBeanList.add(questionGroup.toBean());
            }
        }
        return questionGroupBeanList;
    }

    public List<SectorBean> getSectors() {
        List<SectorBean> sectorBeans = new ArrayList<>();
        if (result != null && result.getSectors() != null) {
            for (Sector sector : result.getSectors()) {
                sectorBeans.add(sector.toBean());
            }
        }
        return sectorBeans;
    }

    public List<FrontBean> getUnloadFronts() {
        List<FrontBean> frontBeans = new ArrayList<>();
        if (result != null && result.getUnloadFronts() != null) {
            for (Front front : result.getUnloadFronts()) {
                frontBeans.add(front.toBean());
            }
        }
        return frontBeans;
    }

    public List<MaterialBean> getMaterials() {
        List<MaterialBean> materialBeans = new ArrayList<>();
        if (result != null && result.getMaterials() != null) {
            for (Material material : result.getMaterials()) {
                materialBeans.add(material.toBean());
            }
        }
        return materialBeans;
    }

    public List<ShovelBean> getShovels() {
        List<ShovelBean> list = new ArrayList<>();
        if (result != null && result.getShovelList() != null) {
            for (Shovel shovel : result.getShovelList()) {
                list.add(shovel.toBean());
            }
        }
        return list;
    }


    /**
     * Trucks come from their own allTrucks key, separate from the vehicle list, but are converted
     * with the same Vehicle.toBean.
     */
    public List<VehicleBean> getAllTrucks() {
        List<VehicleBean> vehicleBeanList = new ArrayList<>();
        if (result != null && result.getAllTrucks() != null) {
            for (Vehicle vehicle : result.getAllTrucks()) {
                vehicleBeanList.add(vehicle.toBean());
            }
        }
        return vehicleBeanList;
    }

    /**
     * Pending and approved evaluations share the CheckerEval record and differ only in the key
     * they come from.
     */
    public List<CheckerEvalBean> getPendingEvals(){
        List<CheckerEvalBean> beansList = new ArrayList<>();
        if(result!=null && result.getPendingEvals()!=null){
            for(CheckerEval eval : result.getPendingEvals()){
                beansList.add(eval.toBean());
            }
        }
        return beansList;
    }

    public List<CheckerEvalBean> getApprovedEvals(){
        List<CheckerEvalBean> beansList = new ArrayList<>();
        if(result!=null && result.getApprovedEvals()!=null){
            for(CheckerEval eval : result.getApprovedEvals()){
                beansList.add(eval.toBean());
            }
        }
        return beansList;
    }

    /**
     * Mirrors the JSON object under "result"; the outer getters read it, and any field may be null
     * when its key is absent.
     */
    class Result {
        @SerializedName("shift")
        protected Shift activeShift;

        @SerializedName("hasActiveShift")
        protected Boolean hasActiveShift;

        @SerializedName("shift_evaluation")
        protected List<EvaluationStatus> shiftEvaluation = new ArrayList<>();

        @SerializedName("reserved_vehicle")
        protected Vehicle reservedVehicle;

        @SerializedName("user")
        protected User user;

        @SerializedName("vechicles")
        protected List<Vehicle> vehicleList;

        @SerializedName("question_groups")
        protected List<QuestionGroup> questionGroups;

        @SerializedName("sectors")
        protected List<Sector> sectors;

        /**
         * Read under the key unload_sector but exposed as getUnloadFronts and turned into
         * FrontBean objects.
         */
        @SerializedName("unload_sector")
        protected List<Front> unloadSector;

        @SerializedName("materials")
        protected List<Material> materials;

        @SerializedName("token")
        protected String token;

        @SerializedName("shovels")
        protected List<Shovel> shovelList;

        @SerializedName("allTrucks")
        protected List<Vehicle> allTrucks = new ArrayList<>();

        @SerializedName("pending_evaluations")
        protected List<CheckerEval> pendingEvals = new ArrayList<>();

        @SerializedName("approved_evaluations")
        protected List<CheckerEval> approvedEvals = new ArrayList<>();

        /**
         * Returns 0 when no shift object was sent, so callers receive 0 rather than a null shift.
         */
        public long getActiveShiftId(){
            return activeShift == null ? 0L : activeShift.id;
        }

        public String getToken() {
            return token;
        }

        public User getUser() {
            return user;
        }

        public List<Vehicle> getVehicleList() {
            return vehicleList;
        }

        public List<QuestionGroup> getQuestionGroups() {
            return questionGroups;
        }

        public List<Sector> getSectors() {
            return sectors;
        }

        public List<Front> getUnloadFronts() {
            return unloadSector;
        }

        public List<Material> getMaterials() {
            return materials;
        }

        public List<Shovel> getShovelList() {
            return shovelList;
        }

        public List<EvaluationStatus> getShiftEvaluation() {
            return shiftEvaluation;
        }

        public Boolean getHasActiveShift() {
            return hasActiveShift;
        }

        public Vehicle getReservedVehicle() {
            return reservedVehicle;
        }

        public List<Vehicle> getAllTrucks() {
            return allTrucks;
        }

        public List<CheckerEval> getPendingEvals() {
            return pendingEvals;
        }

        public List<CheckerEval> getApprovedEvals() {
            return approvedEvals;
        }
    }

    /**
     * Maps the user JSON to a UserBean; the type string is resolved through EUserType.get.
     */
    class User {
        @SerializedName("id")
        protected long id;

        @SerializedName("type")
        protected String type;

        @SerializedName("role_id")
        protected int role_id;

        @SerializedName("plant_id")
        protected long plant_id;

        @SerializedName("name")
        protected String name;

        @SerializedName("last_name")
        protected String last_name;

        @SerializedName("email")
        protected String email;

        @SerializedName("avatar")
        protected String avatar;

        @SerializedName("file")
        protected String file;

        public UserBean toBean() {
            UserBean bean = new UserBean();
            bean.setId(id);
            bean.setType(EUserType.get(type));
            bean.setName(name);
            bean.setSurname(last_name);
            bean.setEmail(email);
            bean.setAvatar(avatar);
            bean.setFile(file);
            return bean;
        }
    }

    /**
     * Maps one vehicle JSON record to a VehicleBean, resolving type and status text through their
     * enum lookups.
     */
    class Vehicle {
        @SerializedName("id")
        protected long id;

        @SerializedName("display_name_id")
        protected String displayNameId;

        @SerializedName("type")
        protected String type;

        @SerializedName("name")
        protected String name;

        @SerializedName("plant_id")
        protected long plant_id;

        @SerializedName("status")
        protected String status;

        @SerializedName("plate")
        protected String plate;

        @SerializedName("mileage")
        protected String mileage;

        @SerializedName("horometer")
        protected String horometer;

        public VehicleBean toBean() {
            VehicleBean bean = new VehicleBean();
            bean.setId(id);
            bean.setDisplayNameId(displayNameId);
            bean.setName(name);
            bean.setType(EVehicleType.get(type));
            bean.setStatus(EVehicleStatus.get(status));
            bean.setPlate(plate);
            // A missing horometer becomes 0. Comma thousands separators are removed before parsing,
            // so "1,234.5" becomes 1234.5.
            bean.setHorometer(horometer == null ? 0 : Double.parseDouble(horometer.replaceAll(",", "")));
            // Mileage stays text: a missing value becomes "0" and "12,500" becomes "12500". Text
            // that is not a number in the horometer line throws NumberFormatException out of
            // toBean and the calling getter.
            bean.setMileage(mileage == null ? "0" : mileage.replaceAll(",", ""));
            return bean;
        }
    }

    /**
     * Builds a group bean and fills its question list from the nested questions, keeping only
     * those that carry a subgroup.
     */
    class QuestionGroup {
        @SerializedName("group_id")
        protected long id;

        @SerializedName("group_title")
        protected String group_title;

        @SerializedName("questions")
        protected List<Question> questions = new ArrayList<>();

        public QuestionGroupBean toBean() {
            QuestionGroupBean bean = new QuestionGroupBean();
            // The group id from "group_id" is stored as both the bean id and the group id.
            bean.setId(id);
            bean.setGroupId(id);
            bean.setGroupTitle(group_title);
            if (questions != null) {
                for (Question question : questions) {
                    QuestionBean questionBean = question.toBean();
                    // Questions whose bean reports no subgroup are left out, so incoming subgroups
                    // 1, null and 2 give a group of two questions.
                    if (questionBean.getSubgroup() != null) {
                        bean.getQuestionList().add(questionBean);
                    }
                }
            }
            return bean;
        }
    }

    class Question {
        @SerializedName("id")
        protected long id;

        /**
         * An Integer rather than int, so a missing subgroup stays null instead of 0; the filter in
         * QuestionGroup.toBean depends on this.
         */
        @SerializedName("subgroup")
        protected Integer subgroup = null;

        @SerializedName("question")
        protected String question;

        @SerializedName("plant_id")
        protected long plant_id;

        @SerializedName("vehicle_type")
        protected String vehicle_type;

        @SerializedName("is_voso")
        protected int isVoso;

        public QuestionBean toBean() {
            QuestionBean bean = new QuestionBean();
            bean.setId(id);
            bean.setSubgroup(subgroup);
            bean.setQuestion(question);
            bean.setPlantId(plant_id);
            bean.setVehicleType(EVehicleType.get(vehicle_type));
            return bean;
        }
    }

    /**
     * Converts a sector together with its nested fronts, appending each one to the bean's own
     * front list.
     */
    class Sector {
        @SerializedName("id")
        protected long id;

        @SerializedName("name")
        protected String name;

        @SerializedName("fronts")
        protected List<Front> fronts;

        public SectorBean toBean() {
            SectorBean bean = new SectorBean();
            bean.setId(id);
            bean.setName(name);
            if (fronts != null) {
                for (Front front : fronts) {
                    bean.getFronts().add(front.toBean());
                }
            }
            return bean;
        }
    }

    class Front {
        @SerializedName("id")
        protected long id;

        @SerializedName("sector_id")
        protected long sector_id;

        @SerializedName("name")
        protected String name;

        @SerializedName("type")
        protected String type;

        public FrontBean toBean() {
            FrontBean bean = new FrontBean();
            bean.setId(id);
            bean.setSectorId(sector_id);
            bean.setName(name);
            // The load flag is true only for a type of "load" in any letter case; null, "unload"
            // or any other value gives false.
            bean.setLoad(type != null && type.equalsIgnoreCase("load"));
            return bean;
        }
    }

    class Material {
        @SerializedName("id")
        protected long id;

        @SerializedName("name")
        protected String name;

        public MaterialBean toBean() {
            MaterialBean bean = new MaterialBean();
            bean.setId(id);
            bean.setName(name);
            return bean;
        }
    }

    class Shovel {
        @SerializedName("id")
        protected long id;

        @SerializedName("name")
        protected String name;

        public ShovelBean toBean() {
            ShovelBean bean = new ShovelBean();
            bean.setId(id);
            bean.setName(name);
            return bean;
        }
    }

    /**
     * The shift evaluation record used by getUser; status text is resolved through
     * EEvalStatus.get.
     */
    class EvaluationStatus {
        @SerializedName("id")
        private long id;
        @SerializedName("shift_id")
        private long shift_id;
        @SerializedName("supervisor_id")
        private long supervisor_id;
        @SerializedName("status")
        private String status;
        @SerializedName("description")
        private String description;
        @SerializedName("comments")
        private String comments;
        @SerializedName("supervisor_comments")
        private String supervisor_comments;

        public EvaluationStatusBean toBean() {
            EvaluationStatusBean bean = new EvaluationStatusBean();
            bean.setId(id);
            bean.setSupervisorId(supervisor_id);
            bean.setSupervisorName("");
            bean.setSupervisorComments(supervisor_comments);
            bean.setComments(comments);
            bean.setDescription(description);
            bean.setShiftId(shift_id);
            bean.setStatus(EEvalStatus.get(status));
            return bean;
        }
    }

    class Shift {
        @SerializedName("id")
        protected long id;
    }

    /**
     * An evaluation record for the pending and approved lists, adding a creation time and the user
     * and vehicle names.
     */
    class CheckerEval {
        @SerializedName("id")
        private long id;
        @SerializedName("shift_id")
        private long shiftId;
        @SerializedName("supervisor_id")
        private long supervisorId;
        @SerializedName("status")
        private String status;
        @SerializedName("description")
        private String description;
        @SerializedName("comments")
        private String comments;
        @SerializedName("supervisor_comments")
        private String supervisorComments;
        @SerializedName("created_at")
        private String created_at;
        @SerializedName("userName")
        private String userName;
        @SerializedName("vehicleName")
        private String vehicleName;

        public CheckerEvalBean toBean(){
            CheckerEvalBean bean = new CheckerEvalBean();
            bean.setId(id);
            bean.setSupervisorId(supervisorId);
            bean.setShiftId(shiftId);
            bean.setDescription(description);
            bean.setStatus(EEvalStatus.get(status));
            bean.setComments(comments);
            bean.setSupervisorComments(supervisorComments);
            bean.setUserName(userName);
            bean.setVehicleName(vehicleName);
            // Any exception from parsing created_at with the pattern yyyy-MM-dd HH:mm:ss is
            // caught, so a value in another format still yields a bean, only without a creation
            // time set.
            try{
                bean.setCreatedAt(DateUtils.stringToDate(created_at,"yyyy-MM-dd HH:mm:ss"));
            }catch (Exception ex){

            }
            return bean;
        }
    }

}
