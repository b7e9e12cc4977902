/*
 * Represents a connection point on a component part as a net node whose absolute position follows
 * that part. The pin keeps a fixed offset inside the part's symbol. updatePosition maps the part
 * position plus that offset through the component presenter. getNet returns the part's net on this
 * pin's side. findNetPresenter searches the top-level presenter's net presenters for the one
 * holding that net.
 */
package presenter;

import java.awt.Point;
import java.util.Iterator;

import model.architecture.CNet;
import model.architecture.Input;
import model.architecture.Output;

class ArchitecturePresenter$ArchCompPresenter$Pin extends ArchitecturePresenter$NetNode {
    final ArchitecturePresenter$ArchCompPresenter$CompPartPresenter owner;
    // the same part presenter as owner
    final ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter;
    final ArchitecturePresenter$PinTypes type;
    private int offsetX;
    private int offsetY;
    final ArchitecturePresenter$ArchCompPresenter compPresenter;

    ArchitecturePresenter$ArchCompPresenter$Pin(ArchitecturePresenter$ArchCompPresenter presenter, ArchitecturePresenter$ArchCompPresenter$CompPartPresenter owner, ArchitecturePresenter$PinTypes type, Point offset) {
        super(presenter.owner);
        this.compPresenter = presenter;
        this.owner = owner;
        this.partPresenter = owner;
        this.type = type;
        // Copies the offset coordinates into ints, so later changes to the symbol's Point object
        // do not move this pin.
        this.offsetX = offset.x;
        this.offsetY = offset.y;
    }

    final void updatePosition() {
        Point point = this.compPresenter.toAbsolutePoint(this.owner.posX + this.offsetX, this.owner.posY + this.offsetY);
        this.posX = point.x;
        this.posY = point.y;
    }

    final CNet getNet() {
        // selected by the declaration order of the pin types
        switch (this.type.ordinal()) {
            case 0: {
                return ((Input)this.owner.part).getInNet();
            }
            case 1: {
                return ((Output)this.owner.part).getInNet();
            }
            case 2: {
                return ((Output)this.owner.part).getOutNet();
            }
        }
        // Any other pin type has no net.
        return null;
    }

    final ArchitecturePresenter$ArchNetPresenter findNetPresenter() {
        ArchitecturePresenter$ArchNetPresenter netPresenter;
        CNet net = this.getNet();
        if (net == null) {
            // A pin without a net has no presenter to look for.
            return null;
        }
        Iterator<ArchitecturePresenter$ArchNetPresenter> iterator = this.compPresenter.owner.netPresenters.iterator();
        while (iterator.hasNext()) {
            // The match is by object identity, so the first presenter holding this exact net
            // object is returned.
            if ((netPresenter = iterator.next()).net != net) continue;
            return netPresenter;
        }
        return null;
    }
}
