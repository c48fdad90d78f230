/*
 * Edits a Profile record in a modal form. One constructor starts a blank profile; the other copies
 * an existing profile into the controls and hides the authorizer, guest, restriction and
 * welcome-form rows. Both constructors run initComponents and then begin, which fills the two
 * MySQLChooser lists through EndPoints, so the choosers are prepared before the edit constructor
 * sets their ids. On OK, okCancel1ActionPerformed checks the name, detail and module, copies every
 * control back into the profile, and inserts or updates it through Profile. The window closes only
 * when that call succeeds, and isNew, fixed at construction, picks which call is made.
 */
package forms.system;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.NotesTextField;
import Utils.controls.PlaceholderText;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import forms.general.Menu;
import forms.general.Profile;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class FrmProfile extends ModalWindow{

    /**
     * Null for a new profile until OK passes validation. In edit mode it is the object passed in,
     * and its fields are overwritten in place on save.
     */
    private Profile obj=null;
    /**
     * True makes each save build a fresh Profile and insert it; false updates obj.
     */
    private final boolean isNew;    
    private JCheckBox chkActive;
    private JCheckBox chkEditCfg;
    private JCheckBox chkGuest;
    private JCheckBox chkIdleSessions;
    private JCheckBox chkIsMobile;
    private JCheckBox chkRes;
    private JCheckBox chkShowBiTab;
    private JCheckBox chkShowLog;
    private JCheckBox chkShowPnl;
    private MySQLChooser cmbAut;
    private MySQLChooser cmbMenu;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JLabel lblActive;
    private JLabel lblAutDoc;
    private JLabel lblBegFrm;
    private JLabel lblChkRestrictFrm;
    private JLabel lblEditCfg;
    private JLabel lblGuest;
    private JLabel lblMenu_id;
    private JLabel lblRestricFrm;
    private JLabel lblSep1;
    private JLabel lblSep2;
    private JLabel lblShowBeg;
    private JLabel lblShowBiTab;
    private OkCancel okCancel1;
    private JSeparator sep1;
    private JSeparator sep2;
    private PlaceholderText txtFrm;
    private PlaceholderText txtName;
    private NotesTextField txtNotes;
    private PlaceholderText txtWelForm;
    public FrmProfile(Window w, EndPoints ep) throws Exception{
        
        super(w,ep);
        initComponents();
        this.setTitle("Nuevo Perfil");
        isNew=true;    
        begin();
    }
    
    public FrmProfile(Window w, Profile obj, EndPoints ep) throws Exception {
        super(w,ep);
        initComponents();
        this.setTitle("Edición del Perfil - " + obj.name);
        isNew=false;
        this.obj=obj;                  
        begin();
        txtName.setText(obj.name);
        txtNotes.setText(obj.description);
        txtFrm.setText(obj.restrictionForm);
        // The checkbox shows the negation of restricted, and null counts as unchecked.
        // okCancel1ActionPerformed negates it back, so restricted=true shows unchecked and saves
        // as true again, while a null value is saved as true.
        chkRes.setSelected(obj.restricted==null?false:!obj.restricted);
        txtWelForm.setText(obj.welcomeForm);
        // menuId is passed through as is, null included. The chooser is disabled just below, so an
        // existing profile's module cannot be changed here, but it is still validated and saved.
        cmbMenu.setId(obj.menuId);
        chkShowLog.setSelected(obj.showEveryLogin==null?false:obj.showEveryLogin);
        cmbAut.setId(obj.authById);
        chkGuest.setSelected(obj.guest);
        chkActive.setSelected(obj.active);
        chkIsMobile.setSelected(obj.isMobile);
        chkEditCfg.setSelected(obj.editCfg);
        chkShowPnl.setSelected(obj.showPnl);
        chkIdleSessions.setSelected(obj.lockIdleSessions);
        chkShowBiTab.setSelected(obj.showBiTab);
        
        int reduce=0;
        
        // The hidden controls keep the values loaded above, so a save writes authById, guest,
        // restrictionForm, restricted, welcomeForm and showEveryLogin back unchanged.
        cmbMenu.setEnabled(false);
        lblAutDoc.setVisible(false);
        cmbAut.setVisible(false);
        lblGuest.setVisible(false);
        chkGuest.setVisible(false);
        lblSep1.setVisible(false);
        sep1.setVisible(false);
        lblRestricFrm.setVisible(false);
        txtFrm.setVisible(false);
        lblChkRestrictFrm.setVisible(false);
        chkRes.setVisible(false);
        lblSep2.setVisible(false);
        sep2.setVisible(false);
        lblBegFrm.setVisible(false);        
        txtWelForm.setVisible(false);
        lblShowBeg.setVisible(false);
        chkShowLog.setVisible(false);
        
        // Height freed by the hidden rows
        reduce+=245;
        
        // The fixed 245 is the height for exactly the rows hidden above; hiding more or fewer rows
        // calls for a different amount.
        Dialogs.reduceWindowHeight(reduce, this);
    }
    
    /**
     * Any exception is shown in an error dialog and swallowed, so the window still opens. If
     * cmbAut's preparation throws, cmbMenu is not prepared either.
     */
    private void begin(){
        try {
            new Profile().prepareChooser(ep(), cmbAut);
            new Menu().prepareChooserModules(ep(), cmbMenu,false);
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }

    }
    
    /**
     * Controls are added to jPanel1 in a fixed sequence, and SimpleFormLayout receives them in
     * that order, so a new row must be inserted at its place in this sequence.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        txtName = new PlaceholderText();
        jLabel1 = new JLabel();
        txtNotes = new NotesTextField();
        lblMenu_id = new JLabel();
        cmbMenu = new MySQLChooser();
        lblAutDoc = new JLabel();
        cmbAut = new MySQLChooser();
        lblEditCfg = new JLabel();
        chkEditCfg = new JCheckBox();
        chkShowPnl = new JCheckBox();
        lblGuest = new JLabel();
        chkGuest = new JCheckBox();
        chkIsMobile = new JCheckBox();
        jLabel3 = new JLabel();
        chkIdleSessions = new JCheckBox();
        lblShowBiTab = new JLabel();
        chkShowBiTab = new JCheckBox();
        lblSep1 = new JLabel();
        sep1 = new JSeparator();
        lblRestricFrm = new JLabel();
        txtFrm = new PlaceholderText();
        lblChkRestrictFrm = new JLabel();
        chkRes = new JCheckBox();
        lblSep2 = new JLabel();
        sep2 = new JSeparator();
        lblBegFrm = new JLabel();
        txtWelForm = new PlaceholderText();
        lblShowBeg = new JLabel();
        chkShowLog = new JCheckBox();
        lblActive = new JLabel();
        chkActive = new JCheckBox();
        okCancel1 = new OkCancel();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Both constructors replace this title after initComponents returns.
        setTitle("Empresa");
        setLocationByPlatform(true);

        jPanel1.setName("25"); // NOI18N
        jPanel1.setLayout(new SimpleFormLayout());

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD));
        jLabel2.setText("Nombre:");
        jPanel1.add(jLabel2);
        jPanel1.add(txtName);

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setText("Detalle:");
        jPanel1.add(jLabel1);
        jPanel1.add(txtNotes);

        lblMenu_id.setFont(lblMenu_id.getFont().deriveFont(lblMenu_id.getFont().getStyle() | Font.BOLD));
        lblMenu_id.setHorizontalAlignment(SwingConstants.RIGHT);
        lblMenu_id.setText("Módulo:");
        jPanel1.add(lblMenu_id);
        jPanel1.add(cmbMenu);

        lblAutDoc.setText("Autorizado Por:");
        jPanel1.add(lblAutDoc);
        jPanel1.add(cmbAut);

        lblEditCfg.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel1.add(lblEditCfg);

        chkEditCfg.setText("Edita Cfg de Módulo");
        jPanel1.add(chkEditCfg);

        chkShowPnl.setText("Mostrar Panel");
        jPanel1.add(chkShowPnl);

        lblGuest.setFont(lblGuest.getFont().deriveFont(lblGuest.getFont().getStyle() & ~Font.BOLD));
        lblGuest.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel1.add(lblGuest);

        chkGuest.setText("Es Invitado");
        jPanel1.add(chkGuest);

        chkIsMobile.setText("Es Móvil");
        jPanel1.add(chkIsMobile);

        jLabel3.setFont(jLabel3.getFont());
        jPanel1.add(jLabel3);

        // A new profile starts with idle-session locking on; the edit constructor overwrites this
        // from the profile.
        chkIdleSessions.setSelected(true);
        chkIdleSessions.setText("Bloquear por Inactividad");
        jPanel1.add(chkIdleSessions);

        lblShowBiTab.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel1.add(lblShowBiTab);

        chkShowBiTab.setText("Mostrar Panel Business Intelligence");
        jPanel1.add(chkShowBiTab);

        lblSep1.setText("Restringido:");
        jPanel1.add(lblSep1);
        jPanel1.add(sep1);

        lblRestricFrm.setFont(lblRestricFrm.getFont().deriveFont(lblRestricFrm.getFont().getStyle() & ~Font.BOLD));
        lblRestricFrm.setText("Restric Frm:");
        jPanel1.add(lblRestricFrm);
        jPanel1.add(txtFrm);

        lblChkRestrictFrm.setFont(lblChkRestrictFrm.getFont().deriveFont(lblChkRestrictFrm.getFont().getStyle() & ~Font.BOLD));
        jPanel1.add(lblChkRestrictFrm);

        chkRes.setText(" Restric Frm");
        jPanel1.add(chkRes);

        lblSep2.setText("Frm Inicio");
        jPanel1.add(lblSep2);
        jPanel1.add(sep2);

        lblBegFrm.setFont(lblBegFrm.getFont().deriveFont(lblBegFrm.getFont().getStyle() & ~Font.BOLD));
        lblBegFrm.setText("Inicio Frm:");
        jPanel1.add(lblBegFrm);
        jPanel1.add(txtWelForm);

        lblShowBeg.setFont(lblShowBeg.getFont().deriveFont(lblShowBeg.getFont().getStyle() & ~Font.BOLD));
        jPanel1.add(lblShowBeg);

        chkShowLog.setText("Mostrar al Iniciar");
        chkShowLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkShowLogActionPerformed(evt);
            }
        });
        jPanel1.add(chkShowLog);

        lblActive.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel1.add(lblActive);

        // A new profile starts active unless the box is cleared; in edit mode the stored value
        // replaces this default.
        chkActive.setSelected(true);
        chkActive.setText("Activo");
        jPanel1.add(chkActive);

        okCancel1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(0, 205, Short.MAX_VALUE)
                            .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 505, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(okCancel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }                      

    private void okCancel1ActionPerformed(ActionEvent evt) {                                          
        
        // Only the name is trimmed. The detail check below tests the raw length, so a detail made
        // only of spaces passes.
        String name=txtName.getText().trim();
        if(name.isEmpty()){
            Dialogs.errorDialog(this,"Escriba un nombre");
            txtName.grabFocus();
            return;
        }
        
        if(txtNotes.getText().length()==0){
            Dialogs.errorDialog(this,"Escriba el detalle del perfil");
            return;
        }
        
        // Each failed check shows a message and returns with the window open and nothing written
        // to obj.
        if(cmbMenu.getId()==null){
            Dialogs.errorDialog(this,"Seleccione un Módulo");
            return;
        }
        
        // isNew stays true after a failed insert, so pressing OK again builds another fresh
        // Profile rather than reusing the filled one.
        if(isNew) 
            obj=new Profile();
                        
        obj.name=name;
        obj.description=txtNotes.getText();  
        obj.restrictionForm=txtFrm.getText();
        // Negated back from the inverted checkbox, matching the load in the edit constructor.
        obj.restricted=!chkRes.isSelected();
        obj.welcomeForm=txtWelForm.getText();
        obj.showEveryLogin=chkShowLog.isSelected();
        obj.authById=cmbAut.getId();
        obj.menuId=cmbMenu.getId();
        obj.guest=chkGuest.isSelected();
        obj.active=chkActive.isSelected();
        obj.isMobile=chkIsMobile.isSelected();
        obj.editCfg=chkEditCfg.isSelected();
        obj.showPnl=chkShowPnl.isSelected();
        obj.lockIdleSessions=chkIdleSessions.isSelected();
        obj.showBiTab=chkShowBiTab.isSelected();
        
        try {
            if(isNew){
                new Profile().insert(obj,ep());
            }else{
                new Profile().update(obj,ep());
            }                
            // Reached only when insert or update returns normally. On an exception the error is
            // shown and the window stays open, with obj already holding the new values.
            this.dispose();
            
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }                                         

    private void chkShowLogActionPerformed(ActionEvent evt) {                                           
        
    }                                          

    
}
