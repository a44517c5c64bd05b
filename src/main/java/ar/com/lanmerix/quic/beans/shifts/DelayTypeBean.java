/*
 * Builds a hard-coded catalogue of delay types, each holding a name and a list of causes. The
 * catalogue differs by the type of the logged-in user read from AppPreferences. Each instance gets
 * an empty cause list in its constructor. The getter hands out that same list, so createTypes
 * fills each type by adding to it directly.
 */
package ar.com.lanmerix.quic.beans.shifts;

import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.users.EUserType;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class DelayTypeBean extends ABean {
    private String name;
    /**
     * Never null after construction, because the constructor always creates it; the list can hold
     * duplicate cause names.
     */
    private List<DelayCauseBean> causeList;

    public DelayTypeBean(String name) {
        // The list must exist before any caller adds causes through getCauseList, otherwise the
        // first add would throw a NullPointerException.
        this.causeList = new ArrayList<>();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the bean's own list rather than a copy, so additions by the caller change this bean;
     * createTypes depends on that.
     */
    public List<DelayCauseBean> getCauseList() {
        return causeList;
    }

    /**
     * Generación de datos quemados (valores pre-cargados por código) de Tipos de paradas y sus causas.
     */
    public static List<DelayTypeBean> createTypes() {
        // A new list is built on every call, so the user type is read at call time and callers may
        // change the result freely.
        List<DelayTypeBean> types = new ArrayList<>();
        // May be null when no user is stored; a null user takes the else branch like any
        // non-crusher user.
        UserBean userBean = AppPreferences.getInstance().getUserBean();
        // The null check comes first so getType is never called on a null user. Example: a CRUSHER
        // user gets 4 types (Mecánico 8 causes, Eléctrica 7, Iddle Time 5, H&S 6); any other user
        // gets 3 (Mantenimiento 9, Operativo 6, H&S 6).
        if (userBean != null && userBean.getType().equals(EUserType.CRUSHER)) {
            DelayTypeBean one = new DelayTypeBean("Mecánico");
            one.getCauseList().add(new DelayCauseBean("Desalineación"));
            one.getCauseList().add(new DelayCauseBean("Desgaste/rotura"));
            one.getCauseList().add(new DelayCauseBean("Lubricación"));
            one.getCauseList().add(new DelayCauseBean("Mant. Programado"));
            one.getCauseList().add(new DelayCauseBean("Diseño"));
            one.getCauseList().add(new DelayCauseBean("Vibración"));
            one.getCauseList().add(new DelayCauseBean("Detección de metales"));
            one.getCauseList().add(new DelayCauseBean("Ruido anormal"));
            types.add(one);
            DelayTypeBean two = new DelayTypeBean("Eléctrica");
            two.getCauseList().add(new DelayCauseBean("Cable roto"));
            two.getCauseList().add(new DelayCauseBean("Falla comunicación"));
            two.getCauseList().add(new DelayCauseBean("Amp. fuera de límites"));
            two.getCauseList().add(new DelayCauseBean("Otras"));
            // The same label also appears under Mecánico, but each add creates a separate
            // DelayCauseBean instance.
            two.getCauseList().add(new DelayCauseBean("Ruido anormal"));
            two.getCauseList().add(new DelayCauseBean("No arranca"));
            two.getCauseList().add(new DelayCauseBean("No para"));
            types.add(two);
            DelayTypeBean three = new DelayTypeBean("Iddle Time");
            three.getCauseList().add(new DelayCauseBean("Huelga"));
            three.getCauseList().add(new DelayCauseBean("Logística"));
            three.getCauseList().add(new DelayCauseBean("Producción programada"));
            three.getCauseList().add(new DelayCauseBean("Silo lleno"));
            three.getCauseList().add(new DelayCauseBean("Sum. Eléctrico"));
            types.add(three);
            DelayTypeBean four = new DelayTypeBean("H&S");
            four.getCauseList().add(new DelayCauseBean("Niebla"));
            four.getCauseList().add(new DelayCauseBean("Lluvia"));
            four.getCauseList().add(new DelayCauseBean("Viento/polvo"));
            four.getCauseList().add(new DelayCauseBean("Falta protecciones"));
            four.getCauseList().add(new DelayCauseBean("Stop seguridad"));
            four.getCauseList().add(new DelayCauseBean("Accidente"));
            types.add(four);
        } else {
            DelayTypeBean one = new DelayTypeBean("Mantenimiento");
            one.getCauseList().add(new DelayCauseBean("Baterías"));
            one.getCauseList().add(new DelayCauseBean("Falla eléctrica"));
            one.getCauseList().add(new DelayCauseBean("Cambio neumático"));
            one.getCauseList().add(new DelayCauseBean("Inflado neumático"));
            one.getCauseList().add(new DelayCauseBean("Mantenimiento general"));
            one.getCauseList().add(new DelayCauseBean("Engrase"));
            // This is the only cause in either catalogue built with the two-argument constructor
            // and true.
            one.getCauseList().add(new DelayCauseBean("Carga de combustible", true));
            one.getCauseList().add(new DelayCauseBean("Cambio de lámparas"));
            one.getCauseList().add(new DelayCauseBean("Fusibles"));
            types.add(one);
            DelayTypeBean two = new DelayTypeBean("Operativo");
            two.getCauseList().add(new DelayCauseBean("Voladura"));
            two.getCauseList().add(new DelayCauseBean("Cambios de frente"));
            two.getCauseList().add(new DelayCauseBean("Rotura trituradoras"));
            two.getCauseList().add(new DelayCauseBean("Cambio de producto"));
            two.getCauseList().add(new DelayCauseBean("Acopio lleno"));
            two.getCauseList().add(new DelayCauseBean("Mantenimiento palas"));
            types.add(two);
            // Although named four, this is the third type added, so H&S sits at index 2 here but
            // at index 3 in the crusher branch.
            DelayTypeBean four = new DelayTypeBean("H&S");
            four.getCauseList().add(new DelayCauseBean("Intrusos"));
            four.getCauseList().add(new DelayCauseBean("Animales sueltos"));
            four.getCauseList().add(new DelayCauseBean("Niebla"));
            four.getCauseList().add(new DelayCauseBean("Viento"));
            four.getCauseList().add(new DelayCauseBean("Lluvia"));
            four.getCauseList().add(new DelayCauseBean("Stop seguridad"));
            types.add(four);
        }
        return types;
    }
}
