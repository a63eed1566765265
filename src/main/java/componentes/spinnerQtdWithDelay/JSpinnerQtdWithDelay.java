/*
 * Integer spinner that reports mouse-driven value changes to its own ValueChangeListeners only
 * after the value has settled. Mouse listeners on the spinner and its children record the value at
 * press. A release inside the component, or leaving it with the left button held, starts a
 * notifier thread. Each new notifier bumps countThread, which cancels any older one. A notifier
 * that lasts 300 ms posts the notification to the event thread and records the value as the new
 * baseline.
 */
package componentes.spinnerQtdWithDelay;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import logs.Log;

public class JSpinnerQtdWithDelay extends JSpinner {

	
	public JSpinnerQtdWithDelay(int inicial, int min, int max) {
		super(new SpinnerNumberModel(inicial, min, max, 1));
		setPreferredSize(new Dimension(40, 22));
		
		((JSpinner.DefaultEditor)this.getEditor()).getTextField().setFocusable(false);
		((JSpinner.DefaultEditor)this.getEditor()).getTextField().setBackground(UIManager.getColor("TextField.inactiveBackground"));
		
		// With the text field unfocusable, values change through the arrow buttons or setValueInt;
		// recursion gives the arrows and editor present now the same listener.
		addListenerForChangesInQtdSpinner(this);
	}
	
	
	private void addListenerForChangesInQtdSpinner(final Component comp) {
		comp.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				valueBefore = getValueInt();
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Synthetic releases (xOnScreen -1) are skipped, as are releases with no change or
				// outside the component's screen bounds.
				if (e.getXOnScreen() != -1 && getValueInt() != valueBefore && new Rectangle(comp.getLocationOnScreen(), new Dimension(comp.getWidth(), comp.getHeight())).contains(e.getLocationOnScreen())) {
					new Thread(new NotifyValueChangeMillisThread()).start();
				}
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				// Dragging out while holding the left button still notifies if the value moved.
				if ((e.getModifiers() & e.BUTTON1_MASK) == e.BUTTON1_MASK && getValueInt() != valueBefore) {
					new Thread(new NotifyValueChangeMillisThread()).start();
				}
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				//sem o botão pressionado, emite um release fictício (xOnScreen -1, ignorado em mouseReleased)
				if ((e.getModifiers() & e.BUTTON1_MASK) != e.BUTTON1_MASK)
					comp.dispatchEvent(new MouseEvent(comp, e.MOUSE_RELEASED, 0, 0, -1, -1, -1,-1, MouseEvent.BUTTON1, false, 0));
			}
			
		});
			
		if (comp instanceof JComponent){
			Component[] components = ((JComponent)comp).getComponents();
		
			for (int i=0;i<components.length;i++) {
				addListenerForChangesInQtdSpinner(components[i]);
			}
		}else
			return;
	}
	
	
	/**
	 * Baseline for detecting a change; it is set on each press and after each notification.
	 */
	private int valueBefore = 1;
	
	
	public int getValueInt() {
		return ((SpinnerNumberModel)this.getModel()).getNumber().intValue();
	}
	
	public void setValueInt(int quantidade) {
		// Only the model's ChangeListeners hear this; ValueChangeListeners are notified only
		// through the mouse path.
		getModel().setValue(quantidade);
	}
	

	private volatile int 		countThread = 0; 
	private Vector<ValueChangeListener> valueChangeListeners = new Vector<ValueChangeListener>();
	
	
	private class NotifyValueChangeMillisThread implements Runnable {
		private int millisDaThread;
		private int id_thread;
		private final int limiteMillis = 300;
		private final int incrementMillis = 50;
		
		NotifyValueChangeMillisThread() {
			// Runs on the event thread, since the mouse listener creates it, and wraps to zero
			// instead of going negative. A newer id stops older runners: releases at 0, 100 and
			// 200 ms leave only the third runner, which notifies near 500 ms.
			countThread = (countThread + 1) % Integer.MAX_VALUE;
			id_thread 	= countThread;
			millisDaThread 	= 0;
		}
		
		public void run() {
			try {
				while (id_thread == countThread && millisDaThread < limiteMillis) {
					Thread.sleep(incrementMillis); //espera
					millisDaThread += incrementMillis; //incrementa
				}
				if (millisDaThread >= limiteMillis && id_thread == countThread) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Checked again on the event thread in case a newer change started
							// while this task waited in the queue.
							if (id_thread == countThread) {
								notifyValueChangeAlert();
								valueBefore = getValueInt();
							}
						}
					});
				}
			}catch(InterruptedException exc) {Log.newLog(exc);}
		}
	}
	
	
	public void addChangeListener(ValueChangeListener vcl) {
		// Duplicates are ignored. This overloads JSpinner's addChangeListener(ChangeListener) and
		// does not override it.
		if (valueChangeListeners.contains(vcl))
			return;
		valueChangeListeners.addElement(vcl);
	}
	
	
	private void notifyValueChangeAlert() {
		ValueChangeEvent vce = new ValueChangeEvent(this, getValueInt());

		// Iterates over a copy so that listeners registered during dispatch don't disturb the
		// loop.
		Vector<ValueChangeListener> vtemp = (Vector<ValueChangeListener>)valueChangeListeners.clone();
		for (int x = 0; x < vtemp.size(); x++) {
			ValueChangeListener target = null;
			target = (ValueChangeListener) vtemp.elementAt(x);
			target.valueChangeAlert(vce);
		}
	}

}
