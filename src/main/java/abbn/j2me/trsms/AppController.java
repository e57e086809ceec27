/*
 * Routes the application between its screens and manages their lifetimes. The constructor
 * registers one controller in a static field. Each screen is built lazily on first request and
 * then cached, and most show methods refresh the cached screen's data and theme before showing it.
 * initialize loads saved state, the engine, the theme and the record store behind a splash screen,
 * and loadTheme applies a palette once per index. resetForms re-syncs and shows the home form,
 * then drops most cached screens so they are rebuilt on next use, and exit saves state and ends
 * the MIDlet.
 */
package abbn.j2me.trsms;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import unnamed.AboutForm;
import unnamed.ExitForm;
import unnamed.TransferNetForm;
import unnamed.DisplayOptionsScreen;
import unnamed.SettingsScreen;
import unnamed.PricingScreen;
import unnamed.SplashScreen;
import unnamed.SearchScreen;
import unnamed.ClientEditScreen;
import unnamed.ClientListScreen;
import unnamed.DistributorTariffScreen;
import unnamed.DistributorEditScreen;
import unnamed.DistributorScreen;
import unnamed.DistributorListScreen;
import unnamed.ClientSearchScreen;
import unnamed.OperationForm;
import unnamed.TotalForm;
import unnamed.TotalDayForm;
import unnamed.HistoryForm;
import unnamed.OperationListForm;
import unnamed.AppEngine;
import unnamed.TextFont;
import unnamed.ThemeApplier;
import unnamed.SettingsStore;
import unnamed.Constants;
import unnamed.AppState;
import unnamed.ClientBook;
import unnamed.DeviceInfo;
import unnamed.Distributor;
import unnamed.DetailItem;
import unnamed.OptionItem;
import unnamed.RecordStore;

public final class AppController {

    private MIDlet midlet;
    /**
     * Index of the palette last applied, or -1 to make the next loadTheme apply whatever index it
     * is given; a failed load also puts it back to -1.
     */
    private int themeIndex = -1;
    /**
     * Set by the constructor, so getInstance returns the most recently constructed controller, and
     * null before any exists.
     */
    private static AppController instance;
    private SettingsStore settingsStore;
    
    /**
     * Built by getHomeForm or resetForms; showHome uses it directly, while exit reaches it inside
     * a try that absorbs a null.
     */
    private TransferNetForm homeForm;    
    private SplashScreen splashScreen;
    private SettingsScreen settingsForm;         
    private PricingScreen pricingForm;
    private DisplayOptionsScreen displayForm;
    private DistributorEditScreen distributorEditForm;
    private DistributorTariffScreen distributorTariffForm;
    private DistributorScreen distributorParamsForm;
    private DistributorListScreen distributorListForm;
    private ClientEditScreen clientEditForm;
    private ClientListScreen clientListForm;
    private HistoryForm historyForm;
    private OperationListForm operationListForm;
    private OperationForm operationForm;
    private TotalForm totalForm;
    private TotalDayForm totalDayForm;
    private ClientSearchScreen clientSearchForm;
    private SearchScreen fileForm;
    private AboutForm aboutForm;
    private ExitForm exitForm;

    public AppController(MIDlet midlet) {
        this.midlet = midlet;
        instance = this;
    }
    
    public static AppController getInstance() {
        return instance;
    }
    
    /**
     * Home form values are saved inside their own try, before AppState.save, so a failing form (or
     * no form yet) cannot stop the state from being saved; only then are the engine, the MIDlet
     * and the VM shut down.
     */
    public final void exit() {
        try { homeForm.saveFormValues(); } catch (Exception e) {}
        AppState.save();
        AppEngine.shutdown();
        midlet.notifyDestroyed();
        System.exit(0);
    }
    
    /**
     * Returns at once when paletteIndex is already applied: after a successful loadTheme(2), a
     * second loadTheme(2) does nothing. themeIndex is recorded before the work and reset to -1 by
     * the catch, so a failed load is retried on the next call with the same index.
     */
    public final void loadTheme(int paletteIndex) {          
        if (themeIndex == paletteIndex) return;
        
        try {
            themeIndex = paletteIndex;
            settingsStore = Distributor.getSettingsStore();
            // paletteIndex must be a valid index into Constants.themeNames; an out-of-range index
            // ends in the catch, which keeps the previous theme in place and sets themeIndex to
            // -1.
            Hashtable theme = settingsStore.getTheme(Constants.themeNames[paletteIndex]);
            
            // Screens wider or taller than 240 pixels get fixed system fonts.
            if (AppEngine.getInstance().getDisplayWidth() > 240 | AppEngine.getInstance().getDisplayHeight() > 240) {
                // Reached when either dimension exceeds 240, e.g. a 240x320 display by its height
                // alone, but not a 240x240 one. mf is used for body text, smf for selected
                // commands and tf for titles and soft buttons.
                TextFont mf = TextFont.create(0, 0, 8);
                TextFont smf = TextFont.create(0, 1, 8);
                TextFont tf = TextFont.create(0, 0, 0);
                
                // A font key is replaced only if the theme already defines it, so a theme lacking
                // one of these keys gets no entry for it.
                Object oldEntry = theme.get("font");
                if (oldEntry != null) {
                    theme.remove("font");
                    theme.put("font", mf);
                }

                oldEntry = theme.get("Title.font");
                if (oldEntry != null) {
                    theme.remove("Title.font");
                    theme.put("Title.font", tf);
                }

                oldEntry = theme.get("SoftButton.font");
                if (oldEntry != null) {
                    theme.remove("SoftButton.font");
                    theme.put("SoftButton.font", tf);
                }
                
                oldEntry = theme.get("Command.sel#font");
                if (oldEntry != null) {
                    theme.remove("Command.sel#font");
                    theme.put("Command.sel#font", smf);
                }
            }
            
            // Applies the adjusted table; an exception from here or from any step above lands in
            // the catch.
            ThemeApplier.getInstance().applyTheme(theme);
        } catch (Exception e) {
            themeIndex = -1;            
        }        
    }
    
    /**
     * Order matters: AppState.load supplies themeIndex, and AppEngine.init must run before
     * loadTheme, which reads the display size from AppEngine. SplashScreen.running stays true
     * while the splash is shown and the record store opens.
     */
    protected final void initialize() {
        AppState.load();
        AppEngine.init(midlet);
        // Makes loadTheme apply the saved palette even if themeIndex already held that index.
        themeIndex = -1;
        loadTheme(AppState.themeIndex);
        SplashScreen.running = true;
        getSplashScreen().show();
        RecordStore.open();
        SplashScreen.running = false;
    }
    
    /**
     * Needs homeForm built first, by getHomeForm or resetForms; it updates the distributor and
     * client selection on the form but does not call show.
     */
    public final void showHome() {
        homeForm.showDistributor(DeviceInfo.current());
        homeForm.selectDistributorClient();
    }
    
    public final TransferNetForm getHomeForm() {
        if (homeForm == null) {
            // Only on first creation is the mode set back to its default, before the form is
            // constructed; later calls leave AppState.currentMode alone.
            AppState.currentMode = AppState.defaultMode;
            homeForm = new TransferNetForm(this);
        }
        return homeForm;
    }
    
    /**
     * Brings the home form in line with the theme and with the distributor and client data, shows
     * it, and then releases most cached screens so that each is rebuilt on its next use.
     */
    public final void resetForms() {
        // Refreshing the home form is no user activity: the auto-lock on showing it reads the last one.
        long lastActivity = AppState.lastActivity;
        // Builds the home form if resetForms runs before it exists.
        getHomeForm();
        // Forces the saved palette to be reapplied even when its index did not change.
        themeIndex = -1;
        AppController.getInstance().loadTheme(AppState.themeIndex);
        homeForm.updateControls();
        // the pickers follow the lists' edits, deletes and imports
        homeForm.setDistributorNames(DeviceInfo.distributorNames());
        homeForm.setClientNames(ClientBook.clientNames());
        homeForm.showDistributor(DeviceInfo.current());
        homeForm.updateClientFields(ClientBook.current());
        homeForm.refreshFields();
        homeForm.refreshScreenSize();
        // A theme refresh failure is ignored so the form is still shown.
        try { homeForm.refreshTheme(); } catch (Exception e) {}
        AppState.lastActivity = lastActivity;
        homeForm.show();
        // These caches are dropped so System.gc can reclaim them; the pricing, tariff, parameter,
        // about and exit screens are not in this list and are reused as built.
        splashScreen = null;
        settingsForm = null;
        displayForm = null;
        distributorEditForm = null;
        distributorListForm = null;
        clientEditForm = null;
        clientListForm = null;
        historyForm = null;
        operationListForm = null;
        operationForm = null;
        totalForm = null;
        totalDayForm = null;
        clientSearchForm = null;
        fileForm = null;
        System.gc();
    }
        
    /**
     * Public because ServerClient reloads the settings fields after it stores a new server IP.
     */
    public final SettingsScreen getSettingsForm() {
        if (settingsForm == null) {
            settingsForm = new SettingsScreen(this);
        }
        return settingsForm;
    }
    
    /**
     * Fields are reloaded from configuration before every show, and a failed theme refresh does
     * not stop the screen from showing; showPricing and showDisplay follow the same sequence.
     */
    public final void showSettings() {
        getSettingsForm().loadFieldsFromConfig();
        try { getSettingsForm().refreshTheme(); } catch (Exception e) {}
        getSettingsForm().show();
    }
    
    private PricingScreen getPricingForm() {
        if (pricingForm == null) {
            pricingForm = new PricingScreen(this);
        }
        return pricingForm;
    }
    
    public final void showPricing() {
        getPricingForm().loadFieldsFromConfig();
        try { getPricingForm().refreshTheme(); } catch (Exception e) {}
        getPricingForm().show();
    }
    
    private DisplayOptionsScreen getDisplayForm() {
        if (displayForm == null) {
            displayForm = new DisplayOptionsScreen(this);
        }
        return displayForm;
    }
         
    public final void showDisplay() {
        getDisplayForm().loadFieldsFromConfig();
        try { getDisplayForm().refreshTheme(); } catch (Exception e) {}
        getDisplayForm().show();
    }
       
    /**
     * The first call builds the list and needs only its menu set before showing. Later calls
     * refresh the cached list's theme and contents, ignoring a failure in either, and run gc
     * before showing.
     */
    public final void showClients() {
        if (clientListForm == null) {
            clientListForm = new ClientListScreen(this);
            clientListForm.updateMenu();
            clientListForm.show();
        } else {
            try { clientListForm.refreshTheme(); } catch (Exception e) {}
            try { clientListForm.reloadList(); } catch (Exception e) {}
            clientListForm.updateMenu();
            System.gc();
            clientListForm.show();
        }
    }
        
    private ClientEditScreen getClientEditForm() {
        if (clientEditForm == null) {
            clientEditForm = new ClientEditScreen(this);
        }
        return clientEditForm;
    }
    
    /**
     * On every show, the editable fields are set up first, then the current client from ClientBook
     * is loaded, then the theme is refreshed.
     */
    public final void showClientEdit() {
        getClientEditForm().updateEditableFields();
        getClientEditForm().showClient(ClientBook.current());
        try { getClientEditForm().refreshTheme(); } catch (Exception e) {}
        getClientEditForm().show();
    }
    
    /**
     * Works like showClients, except that both branches restore the list selection from
     * AppState.selectedDistributor.
     */
    public final void showDistributors() {
        if (distributorListForm == null) {
            distributorListForm = new DistributorListScreen(this);
            distributorListForm.updateCommands();
            distributorListForm.setSelectedIndex(AppState.selectedDistributor);
            distributorListForm.show();
        } else {
            try { distributorListForm.refreshTheme(); } catch (Exception e) {}
            try { distributorListForm.reloadList(); } catch (Exception e) {}
            distributorListForm.updateCommands();
            distributorListForm.setSelectedIndex(AppState.selectedDistributor);
            System.gc();
            distributorListForm.show();
        }
    }
        
    public final DistributorEditScreen getDistributorEditForm() {
        if (distributorEditForm == null) {
            distributorEditForm = new DistributorEditScreen(this);
        }
        return distributorEditForm;
    }
    
    /**
     * The edit, tariff and parameter screens each load DeviceInfo.current() before every show, so
     * they open on whatever distributor that returns at the time.
     */
    public final void showDistributorEdit() {
        getDistributorEditForm().showDistributor(DeviceInfo.current());
        try { getDistributorEditForm().refreshTheme(); } catch (Exception e) {}
        getDistributorEditForm().show();
    }
    
    public final DistributorTariffScreen getDistributorTariffForm() {
        if (distributorTariffForm == null) {
            distributorTariffForm = new DistributorTariffScreen(this);
        }
        return distributorTariffForm;
    }
    
    public final void showDistributorTariff() {
        getDistributorTariffForm().showDistributor(DeviceInfo.current());
        try { getDistributorTariffForm().refreshTheme(); } catch (Exception e) {}
        getDistributorTariffForm().show();
    }
    
    public final DistributorScreen getDistributorParamsForm() {
        if (distributorParamsForm == null) {
            distributorParamsForm = new DistributorScreen(this);
        }
        return distributorParamsForm;
    }
    
    public final void showDistributorParams() {
        getDistributorParamsForm().loadDistributor(DeviceInfo.current());
        try { getDistributorParamsForm().refreshTheme(); } catch (Exception e) {}
        getDistributorParamsForm().show();
    }
    
    private SplashScreen getSplashScreen() {
        if (splashScreen == null) {
            splashScreen = new SplashScreen(this);
        }
        return splashScreen;
    }
    
    /**
     * The first call builds and shows the screen; later calls refresh the theme, then the
     * histories, then run gc.
     */
    public final void showHistory() {
        if (historyForm == null) {
            historyForm = new HistoryForm(this);
            historyForm.show();
        } else {
            try { historyForm.refreshTheme(); } catch (Exception e) {}
            historyForm.refreshHistories();
            System.gc();
            historyForm.show();
        }
    }
    
    /**
     * Here gc runs before refreshOperations rather than after the refresh, unlike in the other
     * list screens.
     */
    public final void showOperations() {
        if (operationListForm == null) {
            operationListForm = new OperationListForm(this);
            operationListForm.show();
        } else {
            try { operationListForm.refreshTheme(); } catch (Exception e) {}
            System.gc();
            operationListForm.refreshOperations();
            operationListForm.show();
        }
    }         
    
    /**
     * This screen, the total screen and the day-total screen each run gc right after they are
     * constructed.
     */
    private OperationForm getOperationForm() {
        if (operationForm == null) {
            operationForm = new OperationForm(this);
            System.gc();
        }
        return operationForm;
    }

    /**
     * The theme is refreshed before the operation is displayed; the two totals screens do it the
     * other way round.
     */
    public final void showOperation(DetailItem hi) {
        try { getOperationForm().refreshTheme(); } catch (Exception e) {}
        getOperationForm().displayOperation(hi);
        getOperationForm().show();
    }
    
    /**
     * Goes through the lazy getter, so it works even before showOperation has built the screen.
     */
    public final void selectOperation(int index) {
        getOperationForm().setOperationNumber(index);
    }
    
    private TotalDayForm getTotalDayForm() {
        if (totalDayForm == null) {
            totalDayForm = new TotalDayForm(this);
            System.gc();
        }
        return totalDayForm;
    }

    public final void showTotalDay(OptionItem hi) {
        getTotalDayForm().displayTotals(hi);
        try { getTotalDayForm().refreshTheme(); } catch (Exception e) {}
        getTotalDayForm().show();
    }
    
    /**
     * Reads totalDayForm without the lazy getter, so showTotalDay must already have built the
     * screen.
     */
    public final void setTotalDayCount(int index) {
        totalDayForm.setDayCount(index);
    }
    
    private TotalForm getTotalForm() {
        if (totalForm == null) {
            totalForm = new TotalForm(this);
            System.gc();
        }
        return totalForm;
    }

    public final void showTotal(OptionItem hi) {
        getTotalForm().displayTotals(hi);
        try { getTotalForm().refreshTheme(); } catch (Exception e) {}
        getTotalForm().show();
    }
    
    public final ClientSearchScreen getClientSearchForm() {
        if (clientSearchForm == null) {
            clientSearchForm = new ClientSearchScreen(this);
        }
        return clientSearchForm;
    }
    
    /**
     * The client search and file screens are shown as cached, with no reload and no theme refresh;
     * their public getters give other code the same instance.
     */
    public final void showClientSearch() {
        getClientSearchForm().show();
    }
        
    public final SearchScreen getFileForm() {
        if (fileForm == null) {
            fileForm = new SearchScreen(this);
        }
        return fileForm;
    }
    
    public final void showFiles() {
        getFileForm().show();
    }
    
    private AboutForm getAboutForm() {
        if (aboutForm == null) {
            aboutForm = new AboutForm(this);
        }
        return aboutForm;
    }
    
    /**
     * prepare runs before every show of the cached about screen.
     */
    public final void showAbout() {
        getAboutForm().prepare();
        getAboutForm().show();
    }
    
    private ExitForm getExitForm() {
        if (exitForm == null) {
            exitForm = new ExitForm(this);
        }
        return exitForm;
    }
    
    public final void showExit() {
        getExitForm().show();
    }    
}
