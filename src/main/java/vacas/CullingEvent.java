/*
 * Holds the reason and the date of a culling; the no-argument form starts with reason id -1 and
 * the current moment, while the reason-only form leaves the date null until set.
 */
package vacas;

import java.util.Date;

import componentes.comboBoxBD.IdDescricao;

public class CullingEvent {

    private IdDescricao name;
    private Date cullingDate;

    public CullingEvent() {
        name = new IdDescricao(-1, null);
        cullingDate = new Date();
    }

    public CullingEvent(IdDescricao cullingReason) {
        this.name = cullingReason;
    }

    public IdDescricao getName() {
        return name;
    }

    public void setName(IdDescricao name) {
        this.name = name;
    }

    public Date getCullingDate() {
        return cullingDate;
    }

    public void setCullingDate(Date cullingDate) {
        this.cullingDate = cullingDate;
    }
}
