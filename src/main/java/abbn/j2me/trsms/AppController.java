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
    private int screenIndex = -1;
    private static AppController instance;
    private SettingsStore settingsStore;
    
    private TransferNetForm homeForm;    
    private SplashScreen mainForm;
    private SettingsScreen menuForm;         
    private PricingScreen searchForm;
    private DisplayOptionsScreen listForm;
    private DistributorEditScreen smsForm;
    private DistributorTariffScreen sendForm;
    private DistributorScreen addressForm;
    private DistributorListScreen confirmForm;
    private ClientEditScreen inputForm;
    private ClientListScreen reportForm;
    private HistoryForm statusForm;
    private OperationListForm helpForm;
    private OperationForm detailForm;
    private TotalForm resultForm;
    private TotalDayForm optionsForm;
    private ClientSearchScreen logForm;
    private SearchScreen settingsForm;
    private AboutForm aboutForm;
    private ExitForm exitForm;

    public AppController(MIDlet midlet) {
        this.midlet = midlet;
        instance = this;
    }
    
    public static AppController getInstance() {
        return instance;
    }
    
    public final void exit() {
        try { homeForm.saveFormValues(); } catch (Exception e) {}
        AppState.save();
        AppEngine.shutdown();
        midlet.notifyDestroyed();
        System.exit(0);
    }
    
    public final void loadSettings(int paletteIndex) {          
        if (screenIndex == paletteIndex) return;
        
        try {
            screenIndex = paletteIndex;
            settingsStore = Distributor.getSettingsStore();
            Hashtable wwt = settingsStore.getTheme(Constants.themeNames[paletteIndex]);
            
            // Screens wider or taller than 240 pixels get fixed system fonts.
            if (AppEngine.getInstance().getDisplayWidth() > 240 | AppEngine.getInstance().getDisplayHeight() > 240) {
                TextFont mf = TextFont.create(0, 0, 8);
                TextFont smf = TextFont.create(0, 1, 8);
                TextFont tf = TextFont.create(0, 0, 0);
                
                Object oldEntry = wwt.get("font");
                if (oldEntry != null) {
                    wwt.remove("font");
                    wwt.put("font", mf);
                }

                oldEntry = wwt.get("Title.font");
                if (oldEntry != null) {
                    wwt.remove("Title.font");
                    wwt.put("Title.font", tf);
                }

                oldEntry = wwt.get("SoftButton.font");
                if (oldEntry != null) {
                    wwt.remove("SoftButton.font");
                    wwt.put("SoftButton.font", tf);
                }
                
                oldEntry = wwt.get("Command.sel#font");
                if (oldEntry != null) {
                    wwt.remove("Command.sel#font");
                    wwt.put("Command.sel#font", smf);
                }
            }
            
            ThemeApplier.getInstance().applyTheme(wwt);
        } catch (Exception e) {
            screenIndex = -1;            
        }        
    }
    
    protected final void initialize() {
        AppState.load();
        AppEngine.init(midlet);
        screenIndex = -1;
        loadSettings(AppState.themeIndex);
        SplashScreen.running = true;
        getSplashScreen().show();
        RecordStore.open();
        SplashScreen.running = false;
    }
    
    public final void showHome() {
        homeForm.showDistributor(DeviceInfo.getCurrent());
        homeForm.selectDistributorClient();
    }
    
    public final TransferNetForm getHomeForm() {
        if (homeForm == null) {
            AppState.currentMode = AppState.defaultMode;
            homeForm = new TransferNetForm(this);
        }
        return homeForm;
    }
    
    public final void resetForms() {
        // Refreshing the home form is no user activity: the auto-lock on showing it reads the last one.
        long lastActivity = AppState.lastActivity;
        getHomeForm();
        screenIndex = -1;
        AppController.getInstance().loadSettings(AppState.themeIndex);
        homeForm.updateControls();
        // the pickers follow the lists' edits, deletes and imports
        homeForm.setDistributorNames(DeviceInfo.list());
        homeForm.setClientNames(ClientBook.clientNames());
        homeForm.showDistributor(DeviceInfo.getCurrent());
        homeForm.updateClientFields(ClientBook.getCurrent());
        homeForm.refreshFields();
        homeForm.reloadSession();
        try { homeForm.refreshTheme(); } catch (Exception e) {}
        AppState.lastActivity = lastActivity;
        homeForm.show();
        mainForm = null;
        menuForm = null;
        listForm = null;
        smsForm = null;
        confirmForm = null;
        inputForm = null;
        reportForm = null;
        statusForm = null;
        helpForm = null;
        detailForm = null;
        resultForm = null;
        optionsForm = null;
        logForm = null;
        settingsForm = null;
        System.gc();
    }
        
    public final SettingsScreen getMenuForm() {
        if (menuForm == null) {
            menuForm = new SettingsScreen(this);
        }
        return menuForm;
    }
    
    public final void showMenu() {
        getMenuForm().loadFieldsFromConfig();
        try { getMenuForm().refreshTheme(); } catch (Exception e) {}
        getMenuForm().show();
    }
    
    private PricingScreen getSearchForm() {
        if (searchForm == null) {
            searchForm = new PricingScreen(this);
        }
        return searchForm;
    }
    
    public final void showSearch() {
        getSearchForm().loadFieldsFromConfig();
        try { getSearchForm().refreshTheme(); } catch (Exception e) {}
        getSearchForm().show();
    }
    
    private DisplayOptionsScreen getListForm() {
        if (listForm == null) {
            listForm = new DisplayOptionsScreen(this);
        }
        return listForm;
    }
         
    public final void showList() {
        getListForm().loadFieldsFromConfig();
        try { getListForm().refreshTheme(); } catch (Exception e) {}
        getListForm().show();
    }
       
    public final void showReport() {
        if (reportForm == null) {
            reportForm = new ClientListScreen(this);
            reportForm.updateMenu();
            reportForm.show();
        } else {
            try { reportForm.refreshTheme(); } catch (Exception e) {}
            try { reportForm.reloadList(); } catch (Exception e) {}
            reportForm.updateMenu();
            System.gc();
            reportForm.show();
        }
    }
        
    private ClientEditScreen getInputForm() {
        if (inputForm == null) {
            inputForm = new ClientEditScreen(this);
        }
        return inputForm;
    }
    
    public final void showInput() {
        getInputForm().updateButtons();
        getInputForm().showClient(ClientBook.getCurrent());
        try { getInputForm().refreshTheme(); } catch (Exception e) {}
        getInputForm().show();
    }
    
    public final void showConfirm() {
        if (confirmForm == null) {
            confirmForm = new DistributorListScreen(this);
            confirmForm.updateCommands();
            confirmForm.setSelectedIndex(AppState.selectedDistributor);
            confirmForm.show();
        } else {
            try { confirmForm.refreshTheme(); } catch (Exception e) {}
            try { confirmForm.reloadList(); } catch (Exception e) {}
            confirmForm.updateCommands();
            confirmForm.setSelectedIndex(AppState.selectedDistributor);
            System.gc();
            confirmForm.show();
        }
    }
        
    public final DistributorEditScreen getSmsForm() {
        if (smsForm == null) {
            smsForm = new DistributorEditScreen(this);
        }
        return smsForm;
    }
    
    public final void showSms() {
        getSmsForm().showDistributor(DeviceInfo.getCurrent());
        try { getSmsForm().refreshTheme(); } catch (Exception e) {}
        getSmsForm().show();
    }
    
    public final DistributorTariffScreen getSendForm() {
        if (sendForm == null) {
            sendForm = new DistributorTariffScreen(this);
        }
        return sendForm;
    }
    
    public final void showSend() {
        getSendForm().showDistributor(DeviceInfo.getCurrent());
        try { getSendForm().refreshTheme(); } catch (Exception e) {}
        getSendForm().show();
    }
    
    public final DistributorScreen getAddressForm() {
        if (addressForm == null) {
            addressForm = new DistributorScreen(this);
        }
        return addressForm;
    }
    
    public final void showAddress() {
        getAddressForm().loadDistributor(DeviceInfo.getCurrent());
        try { getAddressForm().refreshTheme(); } catch (Exception e) {}
        getAddressForm().show();
    }
    
    private SplashScreen getSplashScreen() {
        if (mainForm == null) {
            mainForm = new SplashScreen(this);
        }
        return mainForm;
    }
    
    public final void showStatus() {
        if (statusForm == null) {
            statusForm = new HistoryForm(this);
            statusForm.show();
        } else {
            try { statusForm.refreshTheme(); } catch (Exception e) {}
            statusForm.refreshHistories();
            System.gc();
            statusForm.show();
        }
    }
    
    public final void showHelp() {
        if (helpForm == null) {
            helpForm = new OperationListForm(this);
            helpForm.show();
        } else {
            try { helpForm.refreshTheme(); } catch (Exception e) {}
            System.gc();
            helpForm.refreshOperations();
            helpForm.show();
        }
    }         
    
    private OperationForm getDetailForm() {
        if (detailForm == null) {
            detailForm = new OperationForm(this);
            System.gc();
        }
        return detailForm;
    }

    public final void showDetail(DetailItem hi) {
        try { getDetailForm().refreshTheme(); } catch (Exception e) {}
        getDetailForm().displayOperation(hi);
        getDetailForm().show();
    }
    
    public final void selectDetail(int index) {
        getDetailForm().setOperationNumber(index);
    }
    
    private TotalDayForm getOptionsForm() {
        if (optionsForm == null) {
            optionsForm = new TotalDayForm(this);
            System.gc();
        }
        return optionsForm;
    }

    public final void showOptions(OptionItem hi) {
        getOptionsForm().displayTotals(hi);
        try { getOptionsForm().refreshTheme(); } catch (Exception e) {}
        getOptionsForm().show();
    }
    
    public final void selectOption(int index) {
        optionsForm.setDayCount(index);
    }
    
    private TotalForm getResultForm() {
        if (resultForm == null) {
            resultForm = new TotalForm(this);
            System.gc();
        }
        return resultForm;
    }

    public final void showResult(OptionItem hi) {
        getResultForm().displayTotals(hi);
        try { getResultForm().refreshTheme(); } catch (Exception e) {}
        getResultForm().show();
    }
    
    public final ClientSearchScreen getLogForm() {
        if (logForm == null) {
            logForm = new ClientSearchScreen(this);
        }
        return logForm;
    }
    
    public final void showLog() {
        getLogForm().show();
    }
        
    public final SearchScreen getSettingsForm() {
        if (settingsForm == null) {
            settingsForm = new SearchScreen(this);
        }
        return settingsForm;
    }
    
    public final void showSettings() {
        getSettingsForm().show();
    }
    
    private AboutForm getAboutForm() {
        if (aboutForm == null) {
            aboutForm = new AboutForm(this);
        }
        return aboutForm;
    }
    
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
