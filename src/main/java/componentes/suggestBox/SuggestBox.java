/*
 * An editable combo box that suggests names from a SuggestBoxDataSource as the user types. Each
 * typed key is consumed and the new text is built by hand, then updateComboBoxModel asks the data
 * source for matches and swaps in a fresh model through the private setModel. While the model is
 * swapped or the text is set, action listeners are detached and the isSettingModel or
 * isSettingText flag is raised. User edits start a debounce thread; only the newest one, once 300
 * ms pass with no newer edit, notifies text change listeners on the event dispatch thread. Item
 * picked listeners are notified from the action listener.
 */
package componentes.suggestBox;

import f.Tema;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import logs.Log;

import componentes.ComboBoxVini;
import componentes.CustomBorder;
import componentes.comboBoxBD.IdDescricao;
import componentes.comboBoxBD.ListCellRendererWithMargin;
import componentes.textFieldTrunc.DocumentSizeFilter;

public class SuggestBox extends ComboBoxVini
{
	/**
	 * Maximum text length: the document filter enforces it, and updateComboBoxModel ignores any
	 * longer text.
	 */
	private int truncLength;
	private Vector<ItemPickedListener> itemPickedListeners;
	private Vector<TextChangeListener> textChangeListeners;
	/**
	 * When set from outside, the next updateComboBoxModel hides the popup, restores the full list
	 * and clears the flag; focusGained also clears it and refreshes the suggestions.
	 */
	private boolean hide_flag;
	private SuggestBoxDataSource dataSource;
	private boolean isSettingModel; // true quando dentro de setModel(model)
	private boolean isSettingText; // true quando o texto esta sendo alterado pelo proprio componente
	/**
	 * Id of the newest debounce thread; the event thread writes it and the sleeping worker threads
	 * read it, hence volatile.
	 */
	private volatile int countThread;
	/**
	 * Lowered during keyTyped so that a single exact match keeps showing only that match, instead
	 * of the full list.
	 */
	private boolean showAllIfmatch=true;

	public SuggestBox(SuggestBoxDataSource data_source,int truncLength,Boolean removeComboFormat)
	{
		super(removeComboFormat);
		this.truncLength=truncLength;
		itemPickedListeners = new Vector<ItemPickedListener>();
		textChangeListeners = new Vector<TextChangeListener>();
		this.dataSource = data_source;		
		((AbstractDocument)this.getField().getDocument()).setDocumentFilter(new DocumentSizeFilter(truncLength));
		this.setRenderer(new ListCellRendererWithMargin());
		this.getField().setBorder(BorderFactory.createCompoundBorder(this.getField().getBorder(), new CustomBorder(new Insets(1, 4, 1, 1),this.getField().getBackground(), 0, 0, 0, 0)));
		this.setFont(new Font("Dialog", Font.BOLD, 13));
		this.setPreferredSize(new Dimension(200, 20));
		hide_flag = false;
		isSettingModel = false;
		isSettingText = false;
		countThread = 0;
		// Starts with every name from the data source and an empty field.
		setModel(getSuggestedModel(null),"");
		this.setMaximumRowCount(7);
		this.setEditable(true);

		this.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Action events fired again by the work below find isSettingText raised and are
				// ignored.
				if (!isSettingText)
				{
					isSettingText = true;
					// Somente qdo usuario teclou ENTER ou clicou num valor do combobox.
					if (e.getActionCommand().equals("comboBoxEdited") || e.getModifiers() > 0)
					{
						notifyItemPickedAlert();
					}
					getField().setCaretPosition(0);
					// Deferred with invokeLater so it runs after the combo finishes handling the
					// click. It narrows the model to the picked text and reselects it under
					// isSettingText, so the debounce does not start, then closes the popup.
					if (e.getModifiers() > 0)
					{
						SwingUtilities.invokeLater(new Runnable() { public void run() {
							String text = getSelectedItem() + "";
							updateComboBoxModel(text,0);
							isSettingText = true;
							setSelectedItem(text);
							isSettingText = false;					
							hidePopup();
							getField().setCaretPosition(0);
						}});
					}
					isSettingText = false;
				}
			}

		});
		this.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Recolors the text and moves the caret to the end whenever the selection changes.
				changeTextColor();
				getField().setCaretPosition(getField().getText().length());
			}
		});

		addFieldListeners();
	}

	@Override
	public void updateUI()
	{
		// super.updateUI may replace the renderer, so the current one is kept and put back.
		ListCellRenderer rendererAntes = this.getRenderer();
		super.updateUI();
		((AbstractDocument)this.getField().getDocument()).setDocumentFilter(new DocumentSizeFilter(truncLength));
		this.setRenderer(rendererAntes!=null ? rendererAntes:new ListCellRendererWithMargin());
		this.getField().setBorder(BorderFactory.createCompoundBorder(this.getField().getBorder(), new CustomBorder(new Insets(1, 4, 1, 1),this.getField().getBackground(), 0, 0, 0, 0)));
		this.getField().setBackground(isEnabled() ? Tema.textBackground:Tema.backColor);
		addFieldListeners();
	}

	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		this.getField().setEnabled(b);
		this.getField().setBackground(b ? Tema.textBackground:Tema.backColor);
	}

	public void addFieldListeners()
	{
		this.getField().addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (getField().isEnabled())
				{
					if (isPopupVisible())
					{
						hidePopup();
					}
					else
					{
						showPopup();
					}
				}
			}
		});
		this.getField().getDocument().addDocumentListener(new DocumentListener()
		{
			public void removeUpdate(DocumentEvent e) {
				// Edits made by the component itself are skipped. Each user edit starts a thread
				// whose constructor bumps countThread, which makes any older thread give up.
				if (!isSettingModel && !isSettingText)
				{
					Thread t = new Thread(new NotifyTextChangeMillisThread());
					t.start();
				}
			}

			public void insertUpdate(DocumentEvent e) {
				if (!isSettingModel && !isSettingText)
				{
					Thread t = new Thread(new NotifyTextChangeMillisThread());
					t.start();
				}
			}

			public void changedUpdate(DocumentEvent e) {}
		});		
		this.getField().addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				int code = e.getKeyCode();
				// With exactly one suggestion, Enter clears the selection and writes that
				// suggestion into the field, completing a unique match.
				if (code == KeyEvent.VK_ENTER && getModel().getSize() == 1)
				{
					setSelectedIndex(-1);
					getField().setText((String)getModel().getElementAt(0));
				}
				else if (code == KeyEvent.VK_RIGHT)
				{
					// Right arrow at the end of the text picks the single suggestion. If a row is
					// already selected and the popup is open, the arrow closes the popup instead.
					if (getModel().getSize() == 1 && getField().getCaretPosition() == getField().getText().length())
					{
						e.consume();
						setSelectedIndex(0);
					}
					else if (getSelectedIndex() != -1 && isPopupVisible() && getField().getCaretPosition() == getField().getText().length())
					{
						e.consume();
						hidePopup();
					}
				}
				else if (code == KeyEvent.VK_UP && isPopupVisible() && getSelectedIndex() <= 0)
				{
					hidePopup();
				}
			}

			public void keyTyped(KeyEvent e)
			{
				if (e.isControlDown())
				{
					return;
				}
				// The character is consumed so the field does not insert it. The new text is built
				// below and written through updateComboBoxModel. If that text is longer than
				// truncLength, updateComboBoxModel leaves the field unchanged, so the character is
				// dropped.
				e.consume();
				String texto = getField().getText();
				int newCaretPosition = getField().getCaretPosition();
				if (e.getKeyChar() == KeyEvent.VK_ENTER || e.getKeyChar() == KeyEvent.VK_ESCAPE) return;
				if (e != null)
				{
					// So adiciona o caracter se não for backspace ou delete
					if (e.getKeyChar() != KeyEvent.VK_BACK_SPACE && e.getKeyChar() != KeyEvent.VK_DELETE)
					{
						
						int start = getField().getSelectionStart();
						int end = getField().getSelectionEnd();
						if (end - start == 0)
						{
							texto = texto.substring(0, newCaretPosition) + e.getKeyChar() + texto.substring(newCaretPosition);
							newCaretPosition++;
						}
						else
						{
							texto = texto.substring(0, start) + e.getKeyChar() + texto.substring(end);
							newCaretPosition = start + 1;
						}
					}
				}
				// An emptied field resets to the full list, hides the popup and turns the text
				// black.
				if (texto.length() == 0)
				{
					hidePopup();
					setModel(getSuggestedModel(null),"");
					getField().setForeground(Color.black);
					return;
				}else{
					showAllIfmatch=false;
				}
				updateComboBoxModel(texto,newCaretPosition);
				showAllIfmatch=true;
			}
		});		
		this.getField().addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				if (hide_flag)
				{
					hide_flag = false;
					updateComboBoxModel(getField().getText(),getField().getCaretPosition());
				}
			}

			public void focusLost(FocusEvent e)
			{
				getField().setCaretPosition(0);
			}
		});
	}

	public void addItemPickedListener(ItemPickedListener ipl)
	{
		if (itemPickedListeners.contains(ipl))
		{
			return;
		}
		itemPickedListeners.addElement(ipl);
	}

	public void addTextChangeByUserListener(TextChangeListener tcl)
	{
		if (textChangeListeners.contains(tcl))
		{
			return;
		}
		textChangeListeners.addElement(tcl);
	}

	private void notifyItemPickedAlert()
	{
		ItemPickedEvent dpe = new ItemPickedEvent(this, getText());
		Vector<ItemPickedListener> vtemp = (Vector<ItemPickedListener>)itemPickedListeners.clone();
		for (int x = 0 ; x < vtemp.size() ; x++)
		{
			ItemPickedListener target = null;
			target = vtemp.elementAt(x);
			target.itemPickedAlert(dpe);
		}
	}

	private void notifyTextChangeAlert()
	{
		TextChangeEvent tce = new TextChangeEvent(this, getText());
		Vector<TextChangeListener> vtemp = (Vector<TextChangeListener>)textChangeListeners.clone();
		for (int x = 0 ; x < vtemp.size() ; x++)
		{
			TextChangeListener target = null;
			target = (TextChangeListener)vtemp.elementAt(x);
			target.textChangeAlert(tce);
		}
	}

	private void changeTextColor()
	{
		if(getModel() instanceof DefaultComboBoxModel)
		{
			DefaultComboBoxModel<?> m = (DefaultComboBoxModel<?>)getModel(); 
			String t = this.getField().getText();
			if (m.getIndexOf(t) != -1)
			{
				this.getField().setForeground(new Color(0, 135, 0));
			}
			else
			{
				this.getField().setForeground(Color.black);
			}
		}
	}

	public boolean isNomeValido()
	{
		return this.dataSource.isNameValid(getText());	
	}

	private void updateComboBoxModel(String texto,int newCaretPosition)
	{
		// Null, empty or over-length text leaves the model as it is.
		if (texto == null || texto.length() == 0 || texto.length() > truncLength)
		{
			return;
		}

		// Listeners are detached so that swapping the model and selecting rows does not look like
		// a user pick; they are added back at the end in the same order.
		ActionListener[] acl = this.getActionListeners();
		for (int i = 0; i < acl.length; i++)
		{
			this.removeActionListener(acl[i]);
		}
		DefaultComboBoxModel<String> m = getSuggestedModel(texto);

		// No match, or a pending hide_flag: the popup closes and the full list comes back, keeping
		// the typed text.
		if (m.getSize() == 0 || hide_flag == true)
		{
			this.hidePopup();
			hide_flag = false;
			setModel(getSuggestedModel(null),texto);
		}else if (m.getSize() == 1 && (m.getElementAt(0) + "").equalsIgnoreCase(texto) && showAllIfmatch){
			setModel(getSuggestedModel(null), texto);
			if (!isSettingText && isShowing()){
				this.showPopup();
			}
		}
		else
		{
			setModel(m,texto);
			if (!isSettingText && this.isShowing())
			{
				this.showPopup();
			}
		}
		// The caret is restored only if it still fits inside the new text.
		if (newCaretPosition <= getField().getText().length())
		{
			getField().setCaretPosition(newCaretPosition);
		}
		this.changeTextColor();
		for (int i = 0; i < acl.length; i++)
		{
			this.addActionListener(acl[i]);
		}
	}

	private void setModel(DefaultComboBoxModel<String> mdl,String str)
	{
		// isSettingModel blocks the debounce while the model swap rewrites the editor. It is
		// lowered before the text is written at 384, so that write starts a debounce unless
		// isSettingText is raised. This is how consumed keystrokes still reach text change
		// listeners.
		isSettingModel = true;
		ActionListener[] acl = this.getActionListeners();
		for (int i = 0; i < acl.length; i++)
		{
			this.removeActionListener(acl[i]);
		}
		if(this.getModel().getSize()>0){
			this.setSelectedIndex(0);
		}
		this.setModel(mdl);
		this.setSelectedIndex(-1);
		isSettingModel = false;
		this.getField().setText(str);
		for (int i = 0; i < acl.length; i++)
		{
			this.addActionListener(acl[i]);
		}
	}

	@SuppressWarnings("unchecked")
	private DefaultComboBoxModel<String> getSuggestedModel(String text)
	{
		DefaultComboBoxModel<String> m = new DefaultComboBoxModel<String>();
		Vector<?> vetNomes; 
		if(text !=null && text.length() > 0){
			vetNomes = this.dataSource.getIdsNamesWith(text);
			if(vetNomes == null){
				return m; 
			}
			for(IdDescricao id : (Vector<IdDescricao>) vetNomes){
				m.addElement(id.getDescricao());
			}
		}else{
			vetNomes = this.dataSource.getAllNames();
			if(vetNomes == null){
				return m; 
			}
			for(String s : (Vector<String>) vetNomes){
				m.addElement(s);
			}
		}
		return m;
	}

	public void refresh(){
		this.setText(this.getText());
	}
	
	public String getText()
	{
		return getField().getText();
	}

	public void setText(String text)
	{
		// Acts only when the text differs. isSettingText keeps the popup closed and stops the
		// debounce, so text set here never notifies text change listeners; only the "setText"
		// property change is fired.
		if(!this.getText().equals(text)){
			isSettingText = true;
			if(text !=null && text.length()>0){
				this.updateComboBoxModel(text,text.length());
			}else{
				setModel(getSuggestedModel(null), "");
			}
			this.changeTextColor();
			getField().setCaretPosition(0);
			isSettingText = false;
			firePropertyChange("setText", false, true);
		}
	}

	public boolean isHide_flag(){
		return hide_flag;
	}

	public void setHide_flag(boolean hideFlag){
		hide_flag = hideFlag;
	}

	public JTextField getField()
	{
		return (JTextField)this.getEditor().getEditorComponent();
	}

	private class NotifyTextChangeMillisThread implements Runnable
	{
		/**
		 * The notification fires after 300 ms with no newer edit, polled every 50 ms.
		 */
		private int millisDaThread;
		private int id_thread;
		private final int limiteMillis = 300;
		private final int incrementMillis = 50;

		NotifyTextChangeMillisThread()
		{
			// The modulo wraps the counter to 0 instead of overflowing past Integer.MAX_VALUE.
			countThread = (countThread+1) % Integer.MAX_VALUE;
			id_thread = countThread;
			millisDaThread = 0;
		}

		public void run()
		{
			try
			{
				// The loop ends early once a newer edit bumps countThread; otherwise it ends after
				// 6 sleeps of 50 ms.
				while(id_thread == countThread && millisDaThread < limiteMillis)
				{
					Thread.sleep(incrementMillis);
					millisDaThread += incrementMillis;
				}
				if (millisDaThread >= limiteMillis && id_thread == countThread)
				{
					// The listeners touch Swing, so they run on the event dispatch thread, and
					// only if no newer edit came in meanwhile.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (id_thread == countThread) {
								notifyTextChangeAlert();
							}
						}
					});
				}
			}
			catch(InterruptedException exc)
			{
				// An interrupted wait is logged and no notification is sent.
				Log.newLog(exc);
			}
		}
	}

	public boolean isShowingAllItens()
	{
		// Compares only counts: the model is taken as showing everything when its item count
		// equals the size of getAllNames. A null list also counts as true.
		Vector<String> vetTodos = this.dataSource.getAllNames();
		if(vetTodos == null)
		{
			return true;
		}
		if(vetTodos.size() == getItemCount())
		{
			return true;
		}
		return false;
	}

	public boolean isShowAllIfmatch() {
		return showAllIfmatch;
	}

	public void setShowAllIfmatch(boolean showAllIfmatch) {
		this.showAllIfmatch = showAllIfmatch;
	}

}
