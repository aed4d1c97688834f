/*
 * Static helpers shared by the SWT and JFace screens: grid layout and widget builders, message and
 * input boxes, font scaling, number formatting and parsing, and lookups on tree rows whose data is
 * a HashMap keyed by column name. The two number formatters are built on first use and then reused
 * by every caller. initLook and closeParts work as a pair through Global.EPARTSERVICE: initLook
 * filters out repeated requests and schedules closeParts, then activates the main parts. Any
 * method that calls Display.getCurrent() must run on the UI thread, where that call does not
 * return null.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.help.HelpDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.impl.HandledMenuItemImpl;
import org.eclipse.e4.ui.model.application.ui.menu.impl.MenuImpl;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class CVisual {

    /**
     * Built by the first format(BigDecimal) call and reused after that: two decimals, a space as
     * the grouping separator and a dot as the decimal separator.
     */
    private static DecimalFormat formatter;
    /**
     * Same as formatter but with no decimals, built by the first format(long) call.
     */
    private static DecimalFormat intFormatter;

    /**
     * Uses one value for both axes, so (2, 4) gives margins and gaps of 4 horizontally and
     * vertically.
     */
    public static GridLayout getLayoutNoSpaceFactory(int columns, int spacing) {
        return getLayoutNoSpaceFactory(columns, spacing, spacing);
    }

    /**
     * The same values set both the outer margins and the gaps between cells, so 0 puts children
     * edge to edge; columns are not forced to equal width.
     */
    public static GridLayout getLayoutNoSpaceFactory(int columns, int hSpacing, int vSpacing) {
        GridLayout g = new GridLayout(columns, false);
        g.marginWidth = hSpacing;
        g.marginHeight = vSpacing;
        g.verticalSpacing = vSpacing;
        g.horizontalSpacing = hSpacing;
        return g;
    }

    public static GridLayout getLayoutNoSpaceFactory(int columns) {
        return getLayoutNoSpaceFactory(columns, 0);
    }
    
    /**
     * Each call creates a fresh system-modal Shell as parent; the caller opens the returned box,
     * which answers SWT.OK.
     */
    public static MessageBox warningDialog(String msg){

        Shell dialogShell = new Shell(Display.getCurrent(),SWT.SYSTEM_MODAL);
        
        MessageBox messageBox = new MessageBox(dialogShell, SWT.ICON_WARNING | SWT.OK);
        messageBox.setMessage(msg);
        messageBox.setText(LocalizedTexts.s("lblWarning"));
        return messageBox;
    }
  
    /**
     * Built like warningDialog but with the information icon and a localized info title.
     */
    public static MessageBox infoDialog(String msg){
        
        Shell dialogShell = new Shell(Display.getCurrent(),SWT.SYSTEM_MODAL);
        MessageBox messageBox = new MessageBox(dialogShell, SWT.ICON_INFORMATION | SWT.OK);
        messageBox.setMessage(msg);
        messageBox.setText(LocalizedTexts.s("lblInfo"));
        return messageBox;
    }
    
    /**
     * Fixed localized delete confirmation; open() on the result returns SWT.YES or SWT.NO.
     */
    public static MessageBox deleteQuestionDialog(){
        
        Shell dialogShell = new Shell(Display.getCurrent(),SWT.SYSTEM_MODAL);
        MessageBox messageBox = new MessageBox(dialogShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        messageBox.setMessage(LocalizedTexts.s("lblReallyDelete"));
        messageBox.setText(LocalizedTexts.s("lblQuestion"));
        return messageBox;
    }
    
    /**
     * Yes/No box with the caller's question text; compare open() with SWT.YES.
     */
    public static MessageBox questionDialog(String s){
        
        Shell dialogShell = new Shell(Display.getCurrent(),SWT.SYSTEM_MODAL);
        MessageBox messageBox = new MessageBox(dialogShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        messageBox.setMessage(s);
        messageBox.setText(LocalizedTexts.s("lblQuestion"));
        return messageBox;
    }

    /**
     * Returns the typed text only when the user confirms with OK; Cancel or closing the window
     * gives null, so callers must check. A JFace validator, if given, disables OK while it returns
     * a message.
     */
    public static String inputDialog(String value, String msg, String title, IInputValidator validator){
        
        InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(),
                title,
                msg,
                value,
                validator );
        if (dlg.open() == Window.OK) {
            return dlg.getValue();
		}
        return null;
    }
    
    /**
     * The dialog's shell must already exist, that is after create() or open(); before that
     * getShell() returns null.
     */
    public static void centerScreenBounds(Dialog d) {

        Shell shell = d.getShell();
        centerScreenBounds(shell);
    }
    
    /**
     * Font adjustment plus 6, truncated: with FONT_ADJUSTMENT 12 this returns 18.
     */
    public static int getLabelHeight(){
        return (int) (6+Global.FONT_ADJUSTMENT);
    }
    
    /**
     * Centers on the monitor the shell is on, using its current size, so size the shell before
     * calling.
     */
    public static void centerScreenBounds(Shell shell) {

        Monitor primary = shell.getMonitor();
        Rectangle bounds = primary.getBounds();
        Rectangle rect = shell.getBounds ();

        // Offsets by bounds.x and bounds.y so a second monitor works: bounds x 1920, width 1920
        // and a shell 800 wide give x = 1920 + 560 = 2480.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;

        shell.setLocation (x, y);
    }
    
    /**
     * Pressing Enter in first moves focus to second, on key release; other keys pass through. Each
     * call adds another listener.
     */
    public static void focusTraversal(final Control first, final Control second){
        first.addKeyListener( new KeyAdapter(){
            
            public void keyReleased(final KeyEvent e) {
            
                // SWT.CR is the main Enter key; keypad Enter reports SWT.KEYPAD_CR and is not
                // matched.
                if (e.keyCode == SWT.CR) {
                    second.setFocus();
                    return;
                }
            }
        });
    
    }

    
    /**
     * Each time the field gains focus its whole content is selected, so typing replaces it.
     */
    public static void selectAllListener(final Text t){
        
        t.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                t.selectAll();
                super.focusGained(e);
            }
        });
        
    }
    
    /**
     * Walks the control and all its descendants; a size of 0 means no adjustment and changes
     * nothing. Each changed control gets its own new Font.
     */
    public static void setFontSize(Control c, float size) {

        if (size == 0) {
            return;
        }
        FontData[] fD = c.getFont().getFontData();
        // Only the first FontData entry is used.
        FontData f = fD[0];
        // bold fonts keep their size
        if ((f.getStyle() & SWT.BOLD) == 0) {
            // The size is truncated, so 10.7 becomes 10.
            f.setHeight((int) size);
            // With global bold on, the font becomes bold, so a second call on the same control
            // skips it through the bold check above.
            if (Global.FONT_BOLD) {
                f.setStyle(f.getStyle() | SWT.BOLD);
            }
            Font font = new Font(c.getDisplay(), f);
            c.setFont(font);
            // the font lives as long as its control
            c.addDisposeListener(e -> font.dispose());
        }
        // Children are visited even when this control kept its font, so a bold parent still has
        // its children resized.
        if (c instanceof Composite) {
            Composite cx = (Composite) c;
            for (Control child : cx.getChildren()) {
                setFontSize(child, size);
            }
        }
    }
    
    /**
     * Whole numbers with space grouping, e.g. 1234567 gives "1 234 567" and -5000 gives "-5 000";
     * null comes back only after a failure is logged.
     */
    public static String format(long n){
      
        if (intFormatter == null) {
            
            // This instance only supplies the Italian symbols; it is replaced below by a
            // pattern-based formatter.
            intFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.ITALY);
                
            // getDecimalFormatSymbols returns a copy, so the changed symbols must be passed into
            // the new DecimalFormat to take effect.
            DecimalFormatSymbols symbols = intFormatter.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            symbols.setDecimalSeparator('.');
            intFormatter = new DecimalFormat("#,##0",symbols);
            
        }
        try {
            
            return intFormatter.format(n);
            
        } catch (Exception ex) {
            
            TinyLogger.write(ex.getMessage() + "\n");
        }
        return null;
    }
    
    /**
     * Only BigDecimal values are formatted; any other type, null included, yields null.
     */
    public static String format(Object o){
        if( o instanceof BigDecimal ){
            return format((BigDecimal) o);
        }
        return null;   
    } 

    /**
     * Two decimals with space grouping, e.g. 1234.5 gives "1 234.50". A null argument throws
     * inside the try, is logged and returns null.
     */
    public static String format(BigDecimal bd){
      
        if (formatter == null) {
            
            formatter = (DecimalFormat) NumberFormat.getInstance(Locale.ITALY);
                
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            symbols.setDecimalSeparator('.');
            formatter = new DecimalFormat("#,##0.00",symbols);
            
        }
        try {
            
            // The value is converted with doubleValue before formatting.
            return formatter.format(bd.doubleValue());
            
        } catch (Exception ex) {
            
            TinyLogger.write(ex.getMessage() + "\n");
        }

        return null;
    }
    
    /**
     * Accepts BigDecimal syntax after trimming, e.g. " 12.50 " gives 12.50; text such as "1
     * 234.50" or "12,5" fails, is logged and gives null, as does null input.
     */
    public static BigDecimal parseDecimal( String s ){

        try{
            return new BigDecimal(s.trim());
        }
        catch(Exception e ){
            TinyLogger.write("Error on parsing string ... \n" + s +"\n");
        }        
        return null;
        
    }

    /**
     * Checks only top-level items, selects the first HashMap row whose value under key equals val,
     * and otherwise falls back to the first item. Every HashMap row checked must hold a non-null
     * value under key, or equals throws.
     */
    public static void setSelectedItem(TreeViewer tv, String key, Object val) {

        for (TreeItem i : tv.getTree().getItems()) {
            if (i.getData() instanceof HashMap) {
                HashMap<String, Object> map = (HashMap<String, Object>) i.getData();
                if (map.get(key).equals(val)) {
                    // Selects through the Tree widget directly, which in SWT sends no selection
                    // event to listeners.
                    tv.getTree().setSelection(i);
                    return;
                }
            }
        }
        setSelectedIndex(tv, 0);
    }
    
    /**
     * An index at or past the number of top-level items leaves the selection as it is, so an empty
     * tree with idx 0 does nothing.
     */
    public static void setSelectedIndex(TreeViewer tv, int idx){

        TreeItem[] items = tv.getTree().getItems(); 

        if( items.length <0 || idx >= items.length )
            return;
        
        tv.getTree().setSelection(items[idx]);
    }

    /**
     * Returns the row map only when exactly one item is selected and its data is a HashMap; no
     * selection or several selected gives null.
     */
    public static HashMap<String, Object> getSelected(TreeViewer tv) {

        TreeItem[] items = tv.getTree().getSelection();
        if (items != null && items.length == 1 && items[0].getData() instanceof HashMap) {

            return (HashMap) items[0].getData();
        }
        return null;

    }

    /**
     * Collects the HashMap data of the selected items in selection order and skips items with
     * other data. Gives null, not an empty list, when nothing is selected or no selected item
     * holds a HashMap.
     */
    public static List<HashMap<String, Object>> getMultiSelected(TreeViewer tv) {

        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        TreeItem[] items = tv.getTree().getSelection();

        if (items != null && items.length > 0) {
            for (TreeItem item : items) {
                if ((item.getData() instanceof HashMap)) {
                    list.add((HashMap) item.getData());
                }
            }
            if (list.size() > 0) {
                return list;
            }
        } else {
            return null;
        }

        return null;
    }
    
    /**
     * Same as the TreeViewer version, for a bare Tree.
     */
    public static List<HashMap<String, Object>> getMultiSelected(Tree tree) {

        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        TreeItem[] items = tree.getSelection();

        if (items != null && items.length > 0) {
            for (TreeItem item : items) {
                if ((item.getData() instanceof HashMap)) {
                    list.add((HashMap) item.getData());
                }
            }
            if (list.size() > 0) {
                return list;
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * One entry per row in input order; a row without the key gives null. toArray throws
     * ArrayStoreException if any value is not a String.
     */
    public static String[] getStrings(ArrayList<HashMap<String, Object>> input, String key){

            ArrayList<Object> result = getValues(input, key);
            
            String[] out = new String[result.size()];
            out = result.toArray(out);
            return out;

    }
    
    /**
     * Returns the first row whose value under key equals val, or null. Rows checked before a match
     * must hold a non-null value under key.
     */
    public static HashMap<String,Object> getItem( ArrayList<HashMap<String, Object>> input, String key, Object val){
        for( HashMap<String,Object> item : input ){
            if( item.get(key).equals(val)){
                return item;
            }
        }
        return null;
    }
    
    /**
     * Index i of the result holds row i's value, so the list lines up with input.
     */
    public static ArrayList<Object> getValues(ArrayList<HashMap<String, Object>> input, String key){

            ArrayList<Object> out = new ArrayList<Object>();
            
            for(int i = 0; i < input.size(); i++){
                
                out.add(input.get(i).get(key));
            }    

            return out;

    }
    
    /**
     * Does nothing and returns null unless Global.IS_CONNECTED. Otherwise it embeds the Windows
     * Shell.Explorer ActiveX web control in a grid cell and navigates it to url.
     */
    public static OleAutomation addOleBrowser( Composite composite, String url, int width, int height, int horizontalSpace, int positions){
        
        if( !Global.IS_CONNECTED )
        	return null;
        
        // The frame spans positions columns, fills horizontally, sits at the bottom of its cell
        // and asks for the given size.
        GridData gd_of = new GridData(SWT.FILL, SWT.BOTTOM, true, false, positions, 1);
        gd_of.heightHint = height;
        gd_of.widthHint = width;
        gd_of.horizontalIndent = horizontalSpace;
        
        OleFrame of = new OleFrame(composite, SWT.NONE);
        of.setLayoutData(gd_of);

            OleControlSite oleControlSite = new OleControlSite(of, 4,"Shell.Explorer");
            // The control is activated in place before any automation call is made on it.
            oleControlSite.doVerb(OLE.OLEIVERB_INPLACEACTIVATE);
            OleAutomation browser = new OleAutomation(oleControlSite);
            // Looks up dispatch IDs for the Navigate method and its URL parameter; the URL is
            // passed as that named argument. The returned OleAutomation lets callers send further
            // commands.
            int[] browserIDs = browser.getIDsOfNames(new String[] {"Navigate", "URL"});
            Variant[] address = new Variant[]{ new Variant(url) };
            browser.invoke(browserIDs[0], address,new int[]{browserIDs[1]});
            return browser;
    }
    /**
     * Creates a child Browser inside the given Browser with 100x60 size hints, loads url and
     * returns the new widget as Object.
     */
    public static Object addBrowser( Browser composite, boolean ecli,String url){
        
     
        
        GridData gd_of = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        gd_of.heightHint = 60;
        gd_of.widthHint = 100;
        
        Browser browser = new Browser(composite,SWT.NONE);
        browser.setLayoutData(gd_of);
        browser.setUrl(url);
        return browser;
    }
    
    

    
    public static void bringToFront(Shell shell){
    }

    
    private static final String MENU_PREFIX = "menu";
    /**
     * Relabels a model menu tree depth first: each label gets the "menu" prefix and is looked up,
     * e.g. "File" becomes key "menuFile". A lookup result starting with "!!!" is not applied, so
     * the label stays as it was. A null menu is ignored.
     */
    public static void localizeMenu(MenuImpl m ){
        if( m== null )
            return;
        List<MMenuElement> e = m.getChildren();
        for( MMenuElement i : e ){
            
            System.out.println("...." + i);
            // Keeps this one handled item in Global so other code can reach it.
            if ( i.getElementId().equals("aa-cashbook.handledmenuitem.entry")){
                Global.ENTRY_COMMAND = (HandledMenuItemImpl) i;
            }
            String label = MENU_PREFIX + i.getLabel();
            label  = LocalizedTexts.s(label);
            if( !label.startsWith("!!!")){
                i.setLabel(label);
            }
            if( i instanceof MenuImpl )
                localizeMenu( (MenuImpl) i);
        }
        
    }
    
    /**
     * Time in ms of the last accepted initLook request; set when the work is scheduled, not when
     * it runs.
     */
    static long lastInitTime = 0;
    /**
     * Counts closeParts runs, for log output only.
     */
    static long counter = 0;
    
    /**
     * Filters out requests closer than 5000 ms and skips everything when Global.EPARTSERVICE is
     * null; accepted requests are queued on the UI thread, so it must be called there.
     */
    public static void initLook(){
        
	System.out.println("Init look is starting...");
        
        if( Global.EPARTSERVICE == null ){
            System.out.println("Global EPARTSERVICE IS NULL");
        }else{
            // ignore repeated requests within 5 seconds
            if((new java.util.Date()).getTime() - lastInitTime > 5000 ){
                lastInitTime = (new java.util.Date()).getTime();
                // asyncExec defers the reset until the current event has been handled, so it runs
                // after the caller returns.
                Display.getCurrent().asyncExec(new Runnable() {

                        public void run() {

                            // Transient parts are hidden first; the three fixed parts are then
                            // activated in order, the help part last.
                            CVisual.closeParts();

                            
                            
                            EPartService s = Global.EPARTSERVICE;
                            
                            // If one lookup or activation throws, the rest of this block is
                            // skipped and the error is only printed.
                            try{

                                s.activate(  s.findPart("aa-cashbook.part.0")  );
                                s.activate(  s.findPart("aa-cashbook.part.1")  );
                                s.activate(  s.findPart("aa-cashbook.part.help") );
                            }
                            catch( Exception e ){
                                System.out.println("Problem with init of controllers\n" + e.getMessage());
                            }
                        }
                });
            }
        }
    }
    
    


    /**
     * Hides the search, print and config parts and any part whose id starts with Global.PRINT_ID
     * or Global.SEARCH_ID. A null part service throws inside the try and is only logged.
     */
    public static void closeParts(){

        EPartService s = Global.EPARTSERVICE;
                            
        try{
            List<MPart> parts = (List<MPart>) s.getParts();
            counter++;
            System.out.println(String.format(".. init runs %d ",counter));
            for( MPart p : parts ){
                System.out.println(String.format("Parts ... %s / %s /%s ", p.getDescription(),p.getElementId(),p.getLabel()));
                // transient parts are hidden and removed
                if( p.getElementId().equals("aa-cashbook.part.search") 
                   || p.getElementId().equals("aa-cashbook.part.print") 
                   || p.getElementId().equals("xx2") 
                   || p.getElementId().equals("aa-cashbook.part.config") 
                   || p.getElementId().startsWith(Global.PRINT_ID) 
                   || p.getElementId().startsWith(Global.SEARCH_ID ) ){
                    // The removeOnHide tag makes the E4 workbench remove the part from the model
                    // when it is hidden, instead of keeping it.
                    p.getTags().add("removeOnHide");
                    s.hidePart(p,true);
                    System.out.println("Pert hidden  :" + p.getElementId() +" / "+ p.getTags());
                }
            }
            
        }catch( Exception e){
            
            System.out.println("Error ..." + e.getMessage());
        }

    }
    
    /**
     * Sets the same tooltip text on each control in the array.
     */
    public static void setToolTip(org.eclipse.swt.widgets.Control[] c, String text){
        for( Control control : c ){
            control.setToolTipText(text);
        }
    }
    
    /**
     * The JFace tooltip builds its content each time it is shown: a bordered box with padding
     * around a label, with fonts scaled by the global adjustment.
     */
    public static ToolTip simpleTextToolTip(Control c, final String text){
        ToolTip tt = new ToolTip(c){

          @Override
          protected Composite createToolTipContentArea(Event event, Composite parent) {

            // Shows the popup 10 pixels right of and below the pointer.
            setShift(new Point(10, 10));
            Composite c = new Composite(parent,SWT.BORDER);
            FillLayout fl = new FillLayout();
            fl.marginWidth = 20;
            fl.marginHeight = 15;
            c.setLayout(fl);
            
            Label l = new Label( c,SWT.NONE);
            l.setText(text);
            // Applied to the container so the label is scaled too; an adjustment of 0 changes
            // nothing.
            setFontSize(c, Global.FONT_ADJUSTMENT);
            
            l.pack();

            
            return c;
          }
        };
        return tt;
    }

    /**
     * Action with the localized help label and icon; running it opens a HelpDialog on the
     * localized text found under Global.HELP_PREFIX followed by urlKey.
     */
    public static Action helpAction(final String urlKey, final Shell shell){
        
        Action action = new Action(
            LocalizedTexts.s("menuHelp"),
                ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_HELP)) {
      
                public void run() {
        
                    HelpDialog hd = new HelpDialog(shell,LocalizedTexts.s(Global.HELP_PREFIX+ urlKey),null);
                    hd.open();
                    super.run();
                }
            };
        return action;
    }
    
    public static String arrayToString( List<Object> o ){

        return null;
    }
    
    /**
     * Text and image are each set only when not null; layout goes through setLayoutData, so the
     * parent must use a GridLayout.
     */
    public static Label label(String text, Image pict, Composite parent, int style,int horizontalAlignment, int verticalAlignment, boolean fillH, boolean fillV,int width, int height, int horizontalSpan, int verticalSpan){
        
        Label l = new Label( parent,style);
        if( text!= null )
            l.setText(text);
        if( pict != null )
            l.setImage(pict);
        setLayoutData(l, horizontalAlignment, verticalAlignment, fillH, fillV, width, height, horizontalSpan, verticalSpan);
        return l;
    }
    
    /**
     * Same as label, building a Button.
     */
    public static Button button(String text, Image pict, Composite parent, int style, int horizontalAlignment, int verticalAlignment, boolean fillH, boolean fillV,int width, int height, int horizontalSpan, int verticalSpan){
        
        Button b = new Button( parent,style);
        if( text!= null )
            b.setText(text);
        if( pict!= null )
            b.setImage(pict);
        setLayoutData(b, horizontalAlignment, verticalAlignment, fillH, fillV, width, height, horizontalSpan, verticalSpan);
        return b;
    }
    
    /**
     * Type 0 uses a decorated field label provider for data, type 1 a SecLabelProvider; any other
     * type sets no label provider.
     */
    public static TreeViewerColumn column(TreeViewer treeViewer,int style, int width, String title, String data, int type ){
        
        TreeViewerColumn treeViewerColumn = new TreeViewerColumn(treeViewer, style);
        TreeColumn trclmn = treeViewerColumn.getColumn();
       
        trclmn.setWidth(width);
        trclmn.setText(title);
        switch (type) {
            case 0:
                treeViewerColumn.setLabelProvider(new DecoratedLabelProvider(new FieldLabelAdapter(data)));
                break;
            case 1:
                treeViewerColumn.setLabelProvider(new SecLabelProvider(data));
        }
        return treeViewerColumn;
        
     }
    
    /**
     * A width or height of 0 or -1 leaves the hint at its default. A height of -1 instead sets the
     * hint from the font adjustment: with FONT_ADJUSTMENT 12 the hint is 22.
     */
    public static Control setLayoutData(Control c, int horizontalAlignment, int verticalAlignment, boolean fillH, boolean fillV,int width, int height, int horizontalSpan, int verticalSpan){
        // Spans come last in the GridData constructor, after the fill flags.
        GridData gd = new GridData(horizontalAlignment, verticalAlignment, fillH, fillV,horizontalSpan,verticalSpan);
        if( width != 0 )
            if( width != -1)
                gd.widthHint = width;
        if( height != 0 )
            if( height != -1)
                gd.heightHint = height;
        // -1 fits the height to a chosen font size; the default font (0) keeps the natural height.
        if( height == -1 && Global.FONT_ADJUSTMENT != 0)
            gd.heightHint = (int) Global.FONT_ADJUSTMENT + 10;
        c.setLayoutData(gd);
        return c;
    
    }
}
