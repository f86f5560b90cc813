/*
 * Account screen for viewing the stored user, switching to a create or login form and sending
 * encoded credentials to the server. It can also email the account details, clear the local user
 * record, or log out. mode selects between the current-user view and the two input forms.
 * updateVisibility turns it into the message text and enabled widgets, and it reads user in
 * current mode, so loadUser must supply a user first. The screen is the click listener for all six
 * buttons, and onClick tells them apart by identity.
 */
package app.supporter;

import app.codec.Codec;
import ads.core.Colors;
import ads.core.Config;
import ads.core.LanguageIds;
import ads.core.Platform;
import ads.core.ActionType;
import app.games.GameCatalog;
import app.games.Settings;
import app.game.GameSettings;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import keyboard.KeyRouter;
import keyboard.KeyboardView;
import app.lang.KeyboardLayouts;
import app.lang.LanguageManager;
import app.messages.ServerMessage;
import app.paging.Layout;
import app.paging.TabBar;
import app.promo.ChoiceListener;
import app.promo.PromoChoice;
import app.quiz.Accounts;
import app.quiz.ServerConnection;
import app.quiz.UserInfo;
import app.screen.Events;
import app.screen.PanelScreen;
import app.ui.ClickableWidget;
import app.ui.LinksPanel;
import app.ui.Separator;
import app.ui.TextButton;
import app.ui.TextField;
import app.ui.Visitable;
import app.ui.WordLabel;

public class UserManagementScreen extends PanelScreen implements Visitable {
    /**
     * mode starts at 0, which matches none of these constants, until loadUser, onClick or onHide
     * sets it.
     */
    private static final int MODE_CURRENT = 1;
    private static final int MODE_LOGIN = 2;
    private static final int MODE_CREATE = 3;
    private GameSettings dataModel;
    private TextButton logoutButton;
    private TextButton deleteButton;
    private TextButton newUserButton;
    private TextButton existingUserButton;
    private TextButton emailDetailsButton;
    private TextButton saveButton;
    private WordLabel usernameLabel;
    private WordLabel passwordLabel;
    private LinksPanel messageLabel;
    private KeyboardView languageSelector;
    private KeyRouter inputHandler;
    private TextField usernameInput;
    private TextField passwordInput;
    private Layout mainLayout;
    private Paint backgroundPaint;
    private int mode;
    private ServerConnection requestService;
    private UserInfo user;

    public UserManagementScreen(GameSettings dataModel) {
        super("UserManipulation", null);
        this.dataModel = dataModel;
        logoutButton = new TextButton(this, LanguageIds.logout, this);
        logoutButton.setWrapEnabled(true);
        deleteButton = new TextButton(this, LanguageIds.deleteUser, this);
        deleteButton.setWrapEnabled(true);
        newUserButton = new TextButton(this, LanguageIds.newUser, this);
        newUserButton.setWrapEnabled(true);
        existingUserButton = new TextButton(this, LanguageIds.existingUser, this);
        existingUserButton.setWrapEnabled(true);
        emailDetailsButton = new TextButton(this, LanguageIds.emailDetails, this);
        emailDetailsButton.setWrapEnabled(true);
        saveButton = new TextButton(this, LanguageIds.save, this);
        saveButton.setWrapEnabled(true);

        usernameLabel = new WordLabel(this);
        usernameLabel.setWrapText(true);
        usernameLabel.setBackground(null);
        usernameLabel.setBorder(true, 0.15);
        usernameLabel.setAlignment(Align.LEFT);

        passwordLabel = new WordLabel(this);
        passwordLabel.setWrapText(true);
        passwordLabel.setBackground(null);
        passwordLabel.setAlignment(null);
        passwordLabel.setBorder(true, 0.15);
        passwordLabel.setAlignment(Align.LEFT);

        messageLabel = new LinksPanel(this);
        messageLabel.setWrapEnabled(true);
        messageLabel.setFillWidth(true);
        messageLabel.applyDefaults();

        languageSelector = new KeyboardView(this);
        languageSelector.setBackground(Colors.background);
        languageSelector.setEnabled(false);
        // Uppercase override is on only while the key set is built and is switched back off below.
        // If no language spec is loaded, English is chosen first so that forLanguage gets a code.
        KeyboardLayouts.overrideUppercase = true;
        KeyboardLayouts.forceUppercase = false;
        if (LanguageManager.getInstance().getSpec() == null) {
            LanguageManager.getInstance().setLangCode("en");
        }
        languageSelector.setKeySet(KeyboardLayouts.forLanguage(LanguageManager.getCurrentLangCode()));
        KeyboardLayouts.overrideUppercase = false;
        inputHandler = new KeyRouter(this);
        languageSelector.setListener(inputHandler);

        usernameInput = new TextField(this, inputHandler);
        passwordInput = new TextField(this, inputHandler);

        Config cfg = Platform.instance.getConfig();
        // The gap is 8 dp on tablets and 5 on phones, converted to pixels.
        int gap = cfg.dpToPx(cfg.isTablet() ? 8 : 5);

        Layout usernameRow = new Layout(this, false);
        WordLabel usernameTitle = new WordLabel(this);
        usernameTitle.setResourceId(LanguageIds.username);
        usernameTitle.setWrapText(true);
        usernameTitle.setBackground(null);
        usernameTitle.setAlignment(Align.LEFT);
        // The label and the input share the row. updateVisibility enables the label in current
        // mode and the input in the form modes.
        usernameRow.addChild(usernameTitle, 30, 1);
        usernameRow.addChild(usernameLabel, 70, 1);
        usernameRow.addChild(usernameInput, 70, 1);
        usernameRow.setGap(gap);
        usernameRow.setMargin(gap);

        Layout passwordRow = new Layout(this, false);
        WordLabel passwordTitle = new WordLabel(this);
        passwordTitle.setResourceId(LanguageIds.password);
        passwordTitle.setWrapText(true);
        passwordTitle.setBackground(null);
        passwordTitle.setAlignment(Align.LEFT);
        passwordRow.addChild(passwordTitle, 30, 1);
        passwordRow.addChild(passwordLabel, 70, 1);
        passwordRow.addChild(passwordInput, 70, 1);
        passwordRow.setGap(gap);
        passwordRow.setMargin(gap);

        Layout form = new Layout(this, true);
        form.addChild(usernameRow, 50, 1);
        form.addChild(passwordRow, 50, 1);
        form.setGap(gap*2);

        TextButton[] tabItems = new TextButton[]{newUserButton, existingUserButton, deleteButton, logoutButton, emailDetailsButton, saveButton};
        TabBar tabsBar = new TabBar(this, tabItems);
        mainLayout = new Layout(this, true);
        mainLayout.setBackground(Colors.background);
        mainLayout.addChild(messageLabel, 100, 3);
        mainLayout.addChild(form, cfg.isTablet() ? 160 : 100, 2);
        mainLayout.addChild(new Separator(this), 1, 1);
        // The keyboard's weight depends on the device: 300 on tablets, 250 on large phones and 180
        // otherwise.
        mainLayout.addChild(languageSelector, cfg.isTablet() ? 300 : cfg.screenType == Config.DeviceSize.LARGE_PHONE ? 250 : 180, 2);
        mainLayout.addChild(tabsBar, 80, 2);
        // Replaces the doubled gap set earlier, so the form ends up with the single gap.
        form.setGap(gap);
        backgroundPaint = Platform.instance.createPaint();
        backgroundPaint.setColor(Colors.background);
        backgroundPaint.setStyle(PaintStyle.FILL);
        // The connection is taken once here and reused for login, create and logout.
        requestService = Events.Tracker.getHostContext();
        setCurrentPanel(mainLayout);
    }

    private void updateVisibility() {
        int testMode = mode;
        // The message depends on the mode: create and login each have their own text. Current mode
        // shows the guest or registered text, depending on whether user.id is 0, followed by ". "
        // and the account note.
        if (testMode != MODE_CURRENT) {
            if (testMode != MODE_LOGIN) {
                if (testMode == MODE_CREATE) messageLabel.setText(Platform.instance.getString(LanguageIds.createUserMessage));
            } else {
                messageLabel.setText(Platform.instance.getString(LanguageIds.loginMessage));
            }
        } else {
            // user must be non-null here, which loadUser guarantees.
            if (user.id == 0) {
                String str = Platform.instance.getString(LanguageIds.guestUserMessage);
                str += ". " + Platform.instance.getString(LanguageIds.accountNote);
                messageLabel.setText(str);
            } else {
                String str = Platform.instance.getString(LanguageIds.registeredUserMessage);
                str += ". " + Platform.instance.getString(LanguageIds.accountNote);
                messageLabel.setText(str);
            }
        }

        boolean d = dataModel.isRemoteAccountDisabled();
        usernameLabel.setEnabled(mode == MODE_CURRENT);
        passwordLabel.setEnabled(mode == MODE_CURRENT);
        // Inputs are enabled in both form modes and also while mode is still 0.
        usernameInput.setEnabled(mode != MODE_CURRENT);
        passwordInput.setEnabled(mode != MODE_CURRENT);
        newUserButton.setEnabled(mode == MODE_CURRENT);
        // Either delete or logout is shown, depending on the remote account flag
        deleteButton.setEnabled(mode == MODE_CURRENT && !d);
        logoutButton.setEnabled(mode == MODE_CURRENT && d);
        existingUserButton.setEnabled(mode == MODE_CURRENT);
        // Save is enabled in every mode except current.
        saveButton.setEnabled(mode != MODE_CURRENT);
        emailDetailsButton.setEnabled(mode == MODE_CURRENT);
    }

    @Override
    protected void onPrimaryAction() {
        // In a form mode this acts as cancel. It reloads the same user, which returns to current
        // mode and refills the fields from the stored record.
        if (mode == MODE_CURRENT) {
            super.onPrimaryAction();
        } else {
            loadUser(user);
            inputHandler.release();
            Events.Tracker.scheduleRedraw();
        }
    }

    @Override
    public void onClick(ClickableWidget widget) {
        // Switching mode changes only the message and the enabled states, and the typed text stays
        // in the fields.
        if (widget == newUserButton || widget == existingUserButton) {
            if (widget == newUserButton) {
                mode = MODE_CREATE;
            } else {
                mode = MODE_LOGIN;
            }
            updateVisibility();
            Events.Tracker.scheduleRedraw();
        } else if (widget == emailDetailsButton) {
            // The first entry stays empty, the second holds the subject and the third the body,
            // and all three are passed with the E_MAIL action.
            String[] shareMsg = new String[3];
            shareMsg[0] = "";
            // The stored credentials are encoded, so they are decoded here to put plain text into
            // the email body.
            String userName = Codec.decode(user.username);
            String userPassword = Codec.decode(user.password);
            String emailSubject = Platform.instance.getString(LanguageIds.emailSubjectPrefix);
            emailSubject += " " + Platform.instance.getString(LanguageIds.emailSubjectSuffix);
            String emailBody = emailSubject;
            emailBody += "\n\n" + Platform.instance.getString(LanguageIds.username) + ": " + userName;
            emailBody += "\n" + Platform.instance.getString(LanguageIds.password) + ": " + userPassword;
            shareMsg[1] = emailSubject;
            shareMsg[2] = emailBody;
            Platform.instance.getAnalytics().logEvent("intent", "email_user_details");
            // A false result from dispatchAction means no email action ran, and the user sees a
            // toast.
            if (!Platform.instance.dispatchAction(Events.Tracker.getUserData(), ActionType.E_MAIL, shareMsg)) {
                Events.Tracker.showToast(Platform.instance.getString(LanguageIds.emailFailed));
            }
        } else if (widget == saveButton) {
            String username = usernameInput.getText();
            String password = passwordInput.getText();
            // Both values need at least 4 characters, so "abc" is rejected and "abcd" passes. The
            // early return skips the handler release at the end of onClick.
            if (username.length() < 4 || password.length() < 4) {
                Events.Tracker.showToast(Platform.instance.getString(LanguageIds.credentialsTooShort));
                return;
            }
            String encodedName = Codec.encode(username);
            String encodedPassword = Codec.encode(password);
            // Create mode sends a create request, and every other mode sends a login.
            if (mode == MODE_CREATE) {
                createUser(encodedName, encodedPassword);
            } else {
                loginUser(encodedName, encodedPassword);
            }
        } else if (widget == deleteButton) {
            System.out.println("Send user message to delete the user");
            // The four strings join as "<confirm> <note>. <warning>. <question>".
            String msg = String.format("%s %s. %s. %s", Platform.instance.getString(LanguageIds.deleteConfirm),
                    Platform.instance.getString(LanguageIds.accountNote),
                    Platform.instance.getString(LanguageIds.deleteWarning),
                    Platform.instance.getString(LanguageIds.deleteQuestion));
            Events.Tracker.showMessage(msg, new ChoiceListener() {
                @Override
                public void onChoice(PromoChoice choice) {
                    // Acts only on YES while an account is signed in. It clears the local user
                    // record and all four text widgets without sending any server message, and the
                    // guest message follows because the id is now 0.
                    if (choice == PromoChoice.YES && Accounts.getInstance().isSignedIn()) {
                        user.id = 0;
                        user.username = null;
                        user.password = null;
                        usernameInput.setText("");
                        passwordInput.setText("");
                        usernameLabel.setText("");
                        passwordLabel.setText("");
                        updateVisibility();
                        Events.Tracker.scheduleRedraw();
                    }
                }
            });
        } else if (widget == logoutButton) {
            // Logout takes the connection offline, clears the remote-account-disabled flag and
            // signs out, without changing mode.
            requestService.setOnline(false);
            dataModel.setRemoteAccountDisabled(false);
            Accounts.getInstance().signOut();
        }
        // Every branch except the short-credentials return reaches this release.
        inputHandler.release();
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is filled first so the child widgets draw on top of it.
        canvas.fillRect(left, top, width, height, backgroundPaint);
        super.draw(canvas);
    }

    @Override
    public void onHide() {
        super.onHide();
        ServerConnection conn = Events.Tracker.getHostContext();
        // When the host connection is down, the account status is set to -1 on hiding.
        if (!conn.isConnected()) {
            Accounts accounts = Accounts.getInstance();
            accounts.setStatus(-1);
        }
        // The screen always reopens in current mode, so user must already be loaded.
        mode = MODE_CURRENT;
        updateVisibility();
        inputHandler.release();
    }

    public void showMessage(String msg) {
        Events.Tracker.showToast(msg);
    }

    public void loginUser(String username, String password) {
        Settings profile = GameCatalog.getSelectedGame();
        ServerMessage msg = new ServerMessage(ServerMessage.LOGIN);
        // Login carries the current user id, while create omits it and sets flag 1 instead.
        msg.setUserId(user.id);
        msg.setUsername(username);
        msg.setPassword(password);
        msg.setGameId(profile.id);
        // Only a failed send is reported here, and the server's reply is not handled in this
        // method.
        boolean success = requestService.sendMessage(msg);
        if (!success) {
            Events.Tracker.showMessage(LanguageIds.sendFailed);
        }
    }

    public void createUser(String username, String password) {
        Settings profile = GameCatalog.getSelectedGame();
        ServerMessage msg = new ServerMessage(ServerMessage.CREATE);
        msg.setGameId(profile.id);
        msg.setUsername(username);
        msg.setPassword(password);
        msg.setFlag(1);
        boolean success = requestService.sendMessage(msg);
        if (!success) {
            Events.Tracker.showMessage(LanguageIds.sendFailed);
        }
    }

    public void applyMode(int mode, Color background) {
        usernameLabel.setBackground(background);
        passwordLabel.setBackground(background);
        // This uses the mode argument, which shadows the field. New-user stays interactive in
        // current mode or when the user has a non-zero id.
        newUserButton.setInteractive(mode == MODE_CURRENT || user.id != 0);
        emailDetailsButton.setInteractive(mode != MODE_CURRENT);
        Events.Tracker.refresh();
    }

    public void loadUser(UserInfo info) {
        // Switches to current mode before filling the fields, so the message and enabled states
        // match the new user.
        user = info;
        mode = MODE_CURRENT;
        updateVisibility();
        Events.Tracker.scheduleRedraw();
        // A null username leaves whatever text the labels and inputs already held.
        if (info.username != null) {
            usernameLabel.setText(Codec.decode(info.username));
            passwordLabel.setText(Codec.decode(info.password));
            usernameInput.setText(Codec.decode(info.username));
            passwordInput.setText(Codec.decode(info.password));
        }
        // Existing-user is interactive only for a user with a non-zero id.
        existingUserButton.setInteractive(user.id != 0);
        inputHandler.release();
    }

    @Override
    public void deactivate() {
        // The keyboard is disabled on deactivate and enabled on activate, and both calls show this
        // screen again.
        languageSelector.setEnabled(false);
        Events.Tracker.showScreen(this);
    }

    @Override
    public void activate() {
        languageSelector.setEnabled(true);
        Events.Tracker.showScreen(this);
    }
}
