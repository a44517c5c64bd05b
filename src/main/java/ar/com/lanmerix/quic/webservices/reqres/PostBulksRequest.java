/*
 * Builds the body for posting crusher bulk records: the constructor turns each BulkCrusherBean
 * into a Bulk holding the material id, crusher and truck id as ints, in input order. The list is
 * filled once at construction, and getBulks hands out that same list.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.BulkCrusherBean;

import java.util.ArrayList;
import java.util.List;

public class PostBulksRequest {


  protected List<Bulk> bulks = new ArrayList<>();

  public PostBulksRequest(List<BulkCrusherBean> beans) {

    // Each bean needs a non-null material and truck, since their ids are read without a check.
    for (BulkCrusherBean bulkBean : beans) {
      Bulk bulk = new Bulk();

      // The material and truck ids are cast to int, so ids outside the int range do not arrive
      // unchanged.
      bulk.setMaterial((int) bulkBean.getMaterial().getId());
      bulk.setCrusher_id(bulkBean.getCrusher());
      bulk.setTruck_id((int) bulkBean.getTruck().getId());

      bulks.add(bulk);
    }


  }


  public List<Bulk> getBulks() {
    return bulks;
  }


  public class Bulk {

    //material (numeric) – ID del material
    //crusher_id (numeric) – ID de la chancadora
    //truck_id (numeric) – ID del camión

    private int material;
    private int truck_id;
    private int crusher_id;


    public int getMaterial() {
      return material;
    }


    public void setMaterial(int material) {
      this.material = material;
    }


    public int getTruck_id() {
      return truck_id;
    }


    public void setTruck_id(int truck) {
      this.truck_id = truck;
    }


    public int getCrusher_id() {
      return crusher_id;
    }


    public void setCrusher_id(int crusher) {
      this.crusher_id = crusher;
    }


  }


}
