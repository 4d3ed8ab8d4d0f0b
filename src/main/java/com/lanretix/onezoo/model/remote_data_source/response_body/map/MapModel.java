/*
 * Holds one map's settings and contents as plain mutable fields with getter/setter pairs and no
 * other logic: two names, a center, an extent, a rotation, a zoom range in the nested Zoom class,
 * a facility map keyed by string, and lists of area, shop and animal models. No setter validates
 * or copies its input. Every getter hands back the stored reference. Each field stays null, or 0
 * for rotate, until its setter runs.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapModel {

    //------------------------------------------------------------------------
    // Field
    //------------------------------------------------------------------------
    private String name;
    private String nameS;
    /**
     * No length is enforced on this array. It is stored and returned by reference, so writing into
     * an array returned by getCenter changes this model.
     */
    private double[] center;
    /**
     * Two-level array with no shape check, so inner arrays may differ in length. It is shared by
     * reference in the same way as center.
     */
    private double[][] extent;
    private float rotate;
    private Zoom zoom;
    private Map<String, FacilityModel> facility;
    private List<AreaInfoModel> areaInfo;
    /**
     * Declared as ArrayList rather than List, so setShopInfo and setAnimal accept only ArrayList
     * instances, unlike setAreaInfo, which takes any List.
     */
    private ArrayList<ShopInfoModel> shopInfo;
    private ArrayList<AnimalModel> animal;

    //------------------------------------------------------------------------
    // Getter and setter
    //------------------------------------------------------------------------

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameS() {
        return nameS;
    }

    public void setNameS(String nameS) {
        this.nameS = nameS;
    }

    public double[] getCenter() {
        return center;
    }

    public void setCenter(double[] center) {
        this.center = center;
    }

    public double[][] getExtent() {
        return extent;
    }

    public void setExtent(double[][] extent) {
        this.extent = extent;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public Zoom getZoom() {
        return zoom;
    }

    public void setZoom(Zoom zoom) {
        this.zoom = zoom;
    }

    public Map<String, FacilityModel> getFacility() {
        return facility;
    }

    public void setFacility(Map<String, FacilityModel> facility) {
        this.facility = facility;
    }

    public List<AreaInfoModel> getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(List<AreaInfoModel> areaInfo) {
        this.areaInfo = areaInfo;
    }

    public ArrayList<ShopInfoModel> getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ArrayList<ShopInfoModel> shopInfo) {
        this.shopInfo = shopInfo;
    }

    public ArrayList<AnimalModel> getAnimal() {
        return animal;
    }

    public void setAnimal(ArrayList<AnimalModel> animal) {
        this.animal = animal;
    }

    //------------------------------------------------------------------------
    // Inner class
    //------------------------------------------------------------------------

    public static class Zoom {
        /**
         * No check keeps min at or below max, and both read 0 when never set.
         */
        private int max;
        private int min;

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }
    }

}
