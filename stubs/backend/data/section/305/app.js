function gbPluginDidLoad() { document.title = "loaded"; }
