/*
 * Wraps a level chooser with a label in a panel, remembers the last chosen level in user
 * preferences and relays the chooser's action events to its own listeners. setEndPoints must run
 * before any level is selected, since it loads the chooser options and creates the Preferences
 * node the selection handler writes to; it also restores the stored level. Each selection then
 * saves the level id and forwards the same event.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class LevelChooser extends JPanel {
    
    
    /**
     * Assigned only in setEndPoints; null until then.
     */
    private Preferences prefs;
    
    //instancias
    private MySQLChooser cmbLevel;
    private JLabel lblLevel;
    
    //funcion para setear el endpoint
    public void setEndPoints(EndPoints ep) throws Exception {
        HorLevel lvl = new HorLevel();
        lvl.prepareChooser(ep, cmbLevel);
        cmbLevel.hideClearButton();
        
        //ste fragmento es para uso de los prefs
        prefs = Preferences.userRoot().node("/sigma/system");
        // An empty default means no level was stored yet, and the blank check skips restoring; a
        // stored value must parse as an integer, as Integer.valueOf throws otherwise.
        String lastLevelStr = prefs.get("lastLevelId", "");
        if (!lastLevelStr.isBlank()) {
            cmbLevel.setId(Integer.valueOf(lastLevelStr));
        }
    }
    
    public void addActionListener(ActionListener listener) {
        // Uses the listenerList inherited from JComponent, so listeners are kept per panel and
        // typed by ActionListener.class.
        listenerList.add(ActionListener.class, listener);
    }
    
    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }
    
    protected void fireActionPerformed(ActionEvent event) {
        // getListeners returns a new array, so a listener may remove itself during dispatch
        // without disturbing the loop.
        final ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (final ActionListener l : listeners) {
            l.actionPerformed(event);
        }
    }
    
    /**
     * Creates new form LevelChooser
     */
    public LevelChooser() {
        initComponents();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    //GEN-BEGIN:initComponents
    private void initComponents() {
        
        lblLevel = new JLabel();
        cmbLevel = new MySQLChooser();
        
        // Keeps the label's current font style and adds bold.
        lblLevel.setFont(lblLevel.getFont().deriveFont(lblLevel.getFont().getStyle() | Font.BOLD));
        lblLevel.setHorizontalAlignment(SwingConstants.RIGHT);
        lblLevel.setText("Nivel:");

        cmbLevel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbLevelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(lblLevel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(cmbLevel, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblLevel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cmbLevel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }//GEN-END:initComponents
    
    private void cmbLevelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbLevelActionPerformed
        // A null id, when nothing is selected, is not stored, yet listeners are still notified
        // with the event.
        if (cmbLevel.getId() != null) {
            prefs.put("lastLevelId", cmbLevel.getId().toString());
        }
        fireActionPerformed(evt);
    }//GEN-LAST:event_cmbLevelActionPerformed
    
    public Integer getId() {
        return cmbLevel.getId();
    }
    
    public void hideLabel() {
        lblLevel.setVisible(false);
    }

    
}
