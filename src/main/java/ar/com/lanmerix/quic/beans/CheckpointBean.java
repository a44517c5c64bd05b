package ar.com.lanmerix.quic.beans;

import java.util.ArrayList;

/**
 * Checkpoint of the old checklist screens. The type is one of "Healt and Safety", "Critic" or
 * "General", and the status is an ECheckPointStatus name. Strings start empty, never null.
 */
public class CheckpointBean extends ABean {

	private String type = "";
	private String title = "";
	private String status = "";
	private String imagen = "";
	private String comment = "";

	public CheckpointBean() {
	}

	public CheckpointBean(long id, String type, String title) {
		this.id = id;
		this.type = type;
		this.title = title;
	}

	/**
	 * A new list on every call, three checkpoints of each type.
	 */
	public static ArrayList<CheckpointBean> getHardcodeCheckPoint() {
		ArrayList<CheckpointBean> list = new ArrayList<>();
		list.add(new CheckpointBean(1, "Healt and Safety", "Cinturón de seguridad"));
		list.add(new CheckpointBean(2, "Healt and Safety", "Extintor"));
		list.add(new CheckpointBean(3, "Healt and Safety", "Botiquín"));
		list.add(new CheckpointBean(4, "Critic", "Frenos"));
		list.add(new CheckpointBean(5, "Critic", "Dirección"));
		list.add(new CheckpointBean(6, "Critic", "Neumáticos"));
		list.add(new CheckpointBean(7, "General", "Luces"));
		list.add(new CheckpointBean(8, "General", "Espejos"));
		list.add(new CheckpointBean(9, "General", "Limpieza de cabina"));
		return list;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImagen() {
		return imagen;
	}

	public String getComment() {
		return comment;
	}
}
