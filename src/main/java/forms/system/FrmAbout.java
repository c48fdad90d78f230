/*
 * Builds a modal "Acerca de" window that stacks the application logo, a "Powered By OptaPlanner"
 * line and a close button from top to bottom. The constructor hands the owner window and EndPoints
 * to ModalWindow before initComponents creates the controls and arranges them with a GroupLayout
 * on the content pane. pack() then sizes the window from their preferred sizes. Key listeners on
 * the window and on the close button each forward to their own handler method.
 */
package forms.system;

import Utils.EndPoints;
import Utils.buttons.Close;
import Utils.controls.ModalWindow;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class FrmAbout extends ModalWindow {
    private Close close1;
    private JPanel jPanel1;
    private JLabel lblAppName;
    private JLabel lblAppName1;
    private JPanel pnlInfo;

    public FrmAbout(Window w, EndPoints ep) throws Exception{                
        super(w,ep);
        initComponents();                    
    }       

    @SuppressWarnings("unchecked")        
    
    private void initComponents() {

        jPanel1 = new JPanel();
        lblAppName1 = new JLabel();
        close1 = new Close();
        pnlInfo = new JPanel();
        lblAppName = new JLabel();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Acerca de");
        setLocationByPlatform(true);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                formKeyPressed(evt);
            }
        });

        // The white background is set, but setOpaque(false) stops Swing from painting it, so
        // whatever lies behind the logo panel shows through.
        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setOpaque(false);
        jPanel1.setLayout(new GridBagLayout());

        lblAppName1.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        lblAppName1.setHorizontalAlignment(SwingConstants.CENTER);
        // The leading slash makes the lookup start at the classpath root rather than at this
        // class's package.
        lblAppName1.setIcon(new ImageIcon(getClass().getResource("/icons/qualisys.png"))); // NOI18N
        jPanel1.add(lblAppName1, new GridBagConstraints());

        close1.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                close1KeyTyped(evt);
            }
        });

        pnlInfo.setLayout(new GridBagLayout());

        lblAppName.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        lblAppName.setHorizontalAlignment(SwingConstants.LEFT);
        lblAppName.setText("Powered By OptaPlanner");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // HORIZONTAL fill stretches the label across its cell so its left alignment takes effect,
        // and the 10-pixel bottom inset leaves a gap under the text.
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        pnlInfo.add(lblAppName, gridBagConstraints);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The non-resizable parallel group gives pnlInfo and jPanel1 one shared width, the larger
        // of their preferred widths, so at least jPanel1's 456 pixels. The second sequential group
        // uses a flexible leading gap to push close1 to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                        .addComponent(pnlInfo, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(close1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );
        // Vertically, the logo panel is fixed at 146 pixels, pnlInfo absorbs any extra height, and
        // close1 keeps its preferred height at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(pnlInfo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(close1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );

        // Must run after both layout groups are set, because the window size is computed from
        // them.
        pack();
    }                       

    private void formKeyPressed(KeyEvent evt) {                                
        
    }                               

    private void close1KeyTyped(KeyEvent evt) {                                
        
    }                               
}
