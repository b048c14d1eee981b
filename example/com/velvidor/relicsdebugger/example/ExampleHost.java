/*
 * Boots the debugger mod in a minimal client-side host and then acts as a player would. load runs
 * once per JVM. It sets the dist to client, registers Curios slot types and three items, builds
 * RelicsDebugger on a private mod bus, posts payload and key-mapping registration on that bus,
 * registers the client subscriber classes on the game bus, and posts command registration into one
 * shared dispatcher. startWorld must come after load: it replaces server and player and points
 * Minecraft's client fields at them. chat, pressKey and clientTick act on that state, and main
 * feeds standard input through chat.
 */
package com.velvidor.relicsdebugger.example;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.velvidor.relicsdebugger.RelicsDebugger;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.RelicTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.items.relics.base.data.research.ResearchTemplate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * The start: plays the host's part as the client dist with an integrated server. It loads the mod as
 * FML would, makes a world with one op player holding a sample relic and wearing another in a Curios
 * ring slot, then runs each line of standard input as that player's chat command and prints what the
 * player receives.
 */
public class ExampleHost {

    /** A sample relic item: its template is the host's, its data and rules are Relics'. */
    public static class SampleRelic extends Item implements IRelicItem {
        /**
         * Read on every getRelicTemplate call. Each lambda given here builds a new RelicTemplate,
         * so every call returns a fresh template.
         */
        private final Supplier<RelicTemplate> template;

        public SampleRelic(String name, Supplier<RelicTemplate> template) {
            super(name);
            this.template = template;
        }

        @Override
        public RelicTemplate getRelicTemplate() {
            return template.get();
        }
    }

    /**
     * The amulet has three abilities. blink has three modes and no stats. shield has two stats,
     * max level 5 and required relic level 2. starfall needs relic level 5 and rank 1, and carries
     * a three-star constellation linked 0–1 and 1–2.
     */
    public static final SampleRelic AMULET = new SampleRelic("Arcane Amulet", () -> new RelicTemplate()
            .ability(new AbilityTemplate("blink").modes("short", "long", "random"))
            .ability(new AbilityTemplate("shield").stat("capacity", 5, 20).stat("recharge", 10, 2).maxLevel(5).requiredLevel(2))
            .ability(new AbilityTemplate("starfall").stat("damage", 4, 12).maxLevel(5).requiredLevel(5).requiredRank(1)
                    .research(new ResearchTemplate().star(0, 4, 6).star(1, 12, 14).star(2, 18, 4).link(0, 1).link(1, 2))));
    /**
     * Holds one ability, capped at level 3. startWorld equips it in Curios slot ring:0.
     */
    public static final SampleRelic RING = new SampleRelic("Ember Ring", () -> new RelicTemplate()
            .ability(new AbilityTemplate("ember").stat("heat", 1, 3).maxLevel(3)));
    /**
     * An ordinary non-relic item. Tests equip it where something that is not a relic must sit.
     */
    public static final Item APPLE = new Item("Apple");

    /**
     * Set by the first load call and returned by every later one; access is guarded by the
     * synchronized load.
     */
    private static ExampleHost loaded;

    /**
     * Separate from NeoForge.EVENT_BUS. The mod's constructor and the registration events posted
     * in loadMod use only this bus.
     */
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container = new ModContainer();
    /**
     * Kept after it is posted so pressKey can look up the key mappings the mod added to it.
     */
    public final RegisterKeyMappingsEvent keyMappings = new RegisterKeyMappingsEvent();
    /**
     * Filled by the RegisterCommandsEvent in loadMod; chat runs every line through it.
     */
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /**
     * Both stay null until startWorld runs, and each startWorld call replaces them.
     */
    public MinecraftServer server;
    public ServerPlayer player;

    /** Loads the mod once per JVM, with the game folder gameDir, as the client dist. */
    public static synchronized ExampleHost load(Path gameDir) {
        // Only the first call's gameDir takes effect. Later calls return the loaded host whatever
        // path they pass.
        if (loaded == null) {
            FMLPaths.GAMEDIR.set(gameDir);
            loaded = new ExampleHost();
            loaded.loadMod();
        }
        return loaded;
    }

    private void loadMod() {
        // Must be set before RelicsDebugger is constructed and before the subscriber filter below,
        // because both read this static field.
        FMLEnvironment.dist = net.neoforged.api.distmarker.Dist.CLIENT;
        // Makes ModList report the debugger and its two dependencies, relics and curios, as
        // loaded.
        ModList.get().loaded.addAll(List.of(RelicsDebugger.MODID, "relics", "curios"));
        for (String slot : List.of("ring", "necklace", "belt", "back", "curio")) {
            // ring gets two slots and every other type gets one. startWorld uses ring:0.
            CuriosApi.registerSlotType(slot, slot.equals("ring") ? 2 : 1);
        }
        // Binding the relics to Curios slot tags decides which slot each may be worn in; the apple
        // gets no tag.
        register("arcane_amulet", AMULET, "curios:necklace");
        register("ember_ring", RING, "curios:ring");
        register("apple", APPLE, null);

        // The constructor attaches its listeners to modBus, so the two posts below must come after
        // it or no listener would receive them.
        new RelicsDebugger(modBus, container);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(keyMappings);
        // Mimics FML's scan: a subscriber class is registered on the game bus only if its
        // annotation lists the current dist, here CLIENT.
        for (Class<?> c : subscriberClasses()) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) NeoForge.EVENT_BUS.register(c);
        }
        // Posted last, so command listeners in the subscriber classes registered just above can
        // add their commands.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static void register(String path, Item item, String tag) {
        // Every item goes into the "example" namespace, for instance example:arcane_amulet.
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("example", path), item);
        // A null tag means the item gets no tag binding.
        if (tag != null) BuiltInRegistries.ITEM.bindTag(ResourceLocation.parse(tag), item);
    }

    /** Every class of the mod that carries @EventBusSubscriber, as FML's scan finds them. */
    private static List<Class<?>> subscriberClasses() {
        try {
            // The folder that the compiled mod classes load from. The walk below lists the package
            // tree beneath it.
            Path root = Path.of(RelicsDebugger.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root.resolve("com/velvidor/relicsdebugger"))) {
                return files.filter(f -> f.toString().endsWith(".class"))
                        .map(f -> root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", ""))
                        .map(ExampleHost::classFor)
                        .filter(c -> c.isAnnotationPresent(EventBusSubscriber.class))
                        .toList();
            }
        } catch (Exception e) {
            // A failure to locate, walk or load classes is wrapped in one unchecked exception, so
            // load fails as a whole.
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
    }

    private static Class<?> classFor(String name) {
        try {
            // Passing false loads each class without running its static initializer, so reading
            // annotations has no side effects in the mod.
            return Class.forName(name, false, ExampleHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new integrated world: one op player with the amulet in hand and the ring in Curios slot ring:0. */
    public ServerPlayer startWorld() {
        // Every call starts from a new server and player, so nothing a test changed on the
        // previous player carries over.
        server = new MinecraftServer();
        player = new ServerPlayer(server, "Dev");
        // Level 4 is the highest vanilla permission level; commands that need operator rights will
        // run.
        player.permissionLevel = 4;
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().level = player.level();
        // Clearing the screen makes the next pressKey reach the key mappings instead of a screen
        // left open earlier.
        Minecraft.getInstance().screen = null;
        Minecraft.getInstance().singleplayer = true;
        // Inventory slot 0 is the slot getMainHandItem reads here, so the amulet is the held
        // relic.
        player.getInventory().setItem(0, new ItemStack(AMULET));
        // Throws if the player has no Curios inventory.
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("ring", 0, new ItemStack(RING));
        return player;
    }

    /** Runs one chat line as the player (a leading '/' is dropped) and returns what the player received meanwhile. */
    public List<String> chat(ServerPlayer as, String line) {
        // Messages received before this call are skipped. With three already in the list, only
        // entries from index 3 on are returned.
        int before = as.received.size();
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            // The command source carries the player's own permission level, so permission checks
            // see level 4.
            dispatcher.execute(command, new CommandSourceStack(server, as, as.permissionLevel));
        } catch (CommandSyntaxException e) {
            // Syntax errors are sent to the player, so they show up in the returned list like any
            // other reply. Other exceptions still propagate.
            as.sendSystemMessage(Component.literal(e.getMessage()));
        }
        return as.received.subList(before, as.received.size()).stream().map(Component::getString).toList();
    }

    /** A key press: it goes to the open screen, or else clicks the key mappings bound to that key. */
    public void pressKey(int keyCode) {
        Minecraft mc = Minecraft.getInstance();
        // An open screen takes the key, and no mapping is clicked. Otherwise each mapping bound to
        // keyCode, with modifiers 0, is clicked, and its effect waits for the next tick.
        if (mc.screen != null) mc.screen.keyPressed(keyCode, 0, 0);
        else keyMappings.mappings.stream().filter(k -> k.matches(keyCode, 0)).forEach(KeyMapping::click);
    }

    /** One client tick: the open screen ticks, then ClientTickEvent.Post is posted. */
    public void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        // The screen ticks before the tick event is posted, so a screen that the event opens first
        // ticks on the following call.
        if (mc.screen != null) mc.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public static void main(String[] args) throws Exception {
        // The game folder is run under the working directory.
        ExampleHost host = load(Path.of("run").toAbsolutePath());
        ServerPlayer player = host.startWorld();
        System.out.println("[host] " + player.getName().getString() + " joined, holding "
                + player.getMainHandItem().getHoverName().getString() + "; type chat commands, one a line.");
        // Prints what the player received while startWorld ran.
        player.received.forEach(m -> System.out.println("  " + m.getString()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input. Blank lines are skipped, and the rest are stripped of
        // surrounding whitespace before they run.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            host.chat(player, line.strip()).forEach(m -> System.out.println("  " + m));
        }
    }
}
